/*
 * Lays out several pages of a wrapped Pageable on each printed sheet. The sheet is split into a
 * grid of cells, and print scales each source page and centers it in its cell in reading order.
 * After each page it restores the transform and clip it saved.
 */
package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Prints n pages of a document on each sheet, scaled into a grid of
 * columns and rows in reading order.
 */
class NupPageable implements Pageable, Printable {
    private final Pageable pageable;
    private final int nup;
    private final int columns;
    private final int rows;

    NupPageable(Pageable pageable, int nup) {
        this.pageable = pageable;
        this.nup = nup;
        // The grid is close to square: nup 5 gives columns ceil(2.24) = 3 and rows (5 + 2) / 3 =
        // 2, so six cells hold five pages.
        columns = (int) Math.ceil(Math.sqrt(nup));
        rows = (nup + columns - 1) / columns;
    }

    public int getNumberOfPages() {
        // Ceiling division: 10 source pages at nup 4 make 3 sheets, and the last sheet holds only
        // pages 8 and 9.
        return (pageable.getNumberOfPages() + nup - 1) / nup;
    }

    public PageFormat getPageFormat(int pageIndex) {
        // A sheet takes the format of its first source page.
        return pageable.getPageFormat(pageIndex * nup);
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }

    public int print(Graphics g, PageFormat sheet, int pageIndex) throws PrinterException {
        if (pageIndex >= getNumberOfPages()) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        double cellWidth = sheet.getWidth() / columns;
        double cellHeight = sheet.getHeight() / rows;
        int count = pageable.getNumberOfPages();
        for (int k = 0; k < nup && pageIndex * nup + k < count; k++) {
            int page = pageIndex * nup + k;
            PageFormat format = pageable.getPageFormat(page);
            // A single scale for both axes fits the page inside its cell without distortion.
            double scale = Math.min(cellWidth / format.getWidth(), cellHeight / format.getHeight());
            AffineTransform transform = g2.getTransform();
            Shape clip = g2.getClip();
            // center the page in its cell
            g2.translate((k % columns) * cellWidth + (cellWidth - scale * format.getWidth()) / 2,
                    (k / columns) * cellHeight + (cellHeight - scale * format.getHeight()) / 2);
            g2.scale(scale, scale);
            g2.clipRect(0, 0, (int) format.getWidth(), (int) format.getHeight());
            pageable.getPrintable(page).print(g2, format, page);
            // Restoring the saved state keeps this page's translation, scale and clip from adding
            // to the next page's.
            g2.setTransform(transform);
            g2.setClip(clip);
        }
        return PAGE_EXISTS;
    }
}
