package com.pridarel.j2printerworks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the print preview to the value of the zoom field.
 */
class ZoomFieldAction implements ActionListener {
    private final PrintPreviewDialog dialog;

    ZoomFieldAction(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        PrintPreviewDialog.invokeZoomField(dialog);
    }
}
