/*
 * Ignores the details of the event and hands each press to PrintPreviewDialog.invokePreviousPage,
 * with the dialog fixed at construction.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the previous page in the print preview.
 */
class PreviousPageAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    PreviousPageAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokePreviousPage(dialog);
    }
}
