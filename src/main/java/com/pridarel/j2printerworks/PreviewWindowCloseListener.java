package com.pridarel.j2printerworks;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the print preview dialog from its window's close box.
 */
class PreviewWindowCloseListener extends WindowAdapter {
    private final PrintPreviewDialog dialog;

    PreviewWindowCloseListener(PrintPreviewDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        PrintPreviewDialog.invokeClose(dialog);
    }
}
