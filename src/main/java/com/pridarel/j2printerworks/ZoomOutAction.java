/*
 * Ignores the details of the event and hands each press to PrintPreviewDialog.invokeZoomOut, with
 * the dialog fixed at construction.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the print preview out one step.
 */
class ZoomOutAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    ZoomOutAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokeZoomOut(dialog);
    }
}
