/*
 * Ignores the details of the event and hands each press to PrintPreviewDialog.invokeZoomIn, with
 * the dialog fixed at construction.
 */
package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the print preview in one step.
 */
class ZoomInAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    ZoomInAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokeZoomIn(dialog);
    }
}
