package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the page typed into the page number field.
 */
class PageFieldAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    PageFieldAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokeGotoPage(dialog);
    }
}
