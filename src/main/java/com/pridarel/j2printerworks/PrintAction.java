/*
 * Ignores the details of the event and hands each press to PrintPreviewDialog.invokePrint, with
 * the dialog fixed at construction.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Prints the previewed document.
 */
class PrintAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    PrintAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokePrint(dialog);
    }
}
