package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the page setup dialog from the print preview.
 */
class PageSetupAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    PageSetupAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokePageSetup(dialog);
    }
}
