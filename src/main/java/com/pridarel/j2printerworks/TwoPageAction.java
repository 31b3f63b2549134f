package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Switches the print preview between one and two pages.
 */
class TwoPageAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    TwoPageAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokeTwoPage(dialog);
    }
}
