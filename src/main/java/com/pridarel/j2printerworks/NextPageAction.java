/*
 * Ignores the details of the event and hands each press to PrintPreviewDialog.invokeNextPage, with
 * the dialog fixed at construction.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the next page in the print preview.
 */
class NextPageAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    NextPageAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokeNextPage(dialog);
    }
}
