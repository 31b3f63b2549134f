/*
 * Forwards every action event, whatever its source, to PrintPreviewDialog.invokeClose for the one
 * dialog given at construction.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the print preview.
 */
class CloseAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    CloseAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokeClose(dialog);
    }
}
