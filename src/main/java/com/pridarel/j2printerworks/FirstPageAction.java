/*
 * Ignores the details of the event and hands each press to PrintPreviewDialog.invokeFirstPage,
 * with the dialog it was built for.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the first page in the print preview.
 */
class FirstPageAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    FirstPageAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokeFirstPage(dialog);
    }
}
