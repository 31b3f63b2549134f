package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.ImageObserver;

import javax.swing.JPanel;

/**
 * Shows the rendered page of the print preview, or two pages side by side
 * in two-page mode, at the preview's current scale.
 */
class PreviewPanel extends JPanel {
    private static final int GAP = 10;
    private final PrintPreviewDialog dialog;
    private final ImageObserver observer;

    PreviewPanel(PrintPreviewDialog dialog, ImageObserver observer) {
        this.dialog = dialog;
        this.observer = observer;
        setBackground(Color.gray);
    }

    public Dimension getPreferredSize() {
        Dimension d = pageSize(PrintPreviewDialog.currentPage);
        if (PrintPreviewDialog.twoPageMode) {
            Dimension right = pageSize(Math.min(PrintPreviewDialog.currentPage + 1, dialog.pageCount));
            d = new Dimension(d.width + GAP + right.width, Math.max(d.height, right.height));
        }
        return new Dimension(d.width + 2 * GAP, d.height + 2 * GAP);
    }

    private Dimension pageSize(int page) {
        return PrintPreviewDialog.pageSizeOf(dialog.printer, dialog.pageable, page,
                PrintPreviewDialog.previewScale);
    }

    // new pages or a new scale: the next pack or validate sizes the scroll pane to them
    public void repaint() {
        invalidate();
        super.repaint();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (dialog.leftPageImage == null) {
            return;
        }
        g.drawImage(dialog.leftPageImage, GAP, GAP, observer);
        if (PrintPreviewDialog.twoPageMode && dialog.rightPageImage != null) {
            g.drawImage(dialog.rightPageImage, 2 * GAP + dialog.leftPageImage.getWidth(), GAP, observer);
        }
    }
}
