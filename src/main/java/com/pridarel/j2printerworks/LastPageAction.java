/*
 * Ignores the details of the event and hands each press to PrintPreviewDialog.invokeLastPage, with
 * the dialog fixed at construction.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the last page in the print preview.
 */
class LastPageAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    LastPageAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokeLastPage(dialog);
    }
}
