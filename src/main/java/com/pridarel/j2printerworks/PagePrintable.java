package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * The Printable of one page of a J2Pageable.
 */
class PagePrintable implements Printable {
    private final J2Pageable pageable;
    private final int page;

    PagePrintable(J2Pageable pageable, int page) {
        this.pageable = pageable;
        this.page = page;
    }

    // pageIndex is the page's number in the whole document, used for the headers and footers
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        int status = J2Pageable.layoutPagesOf(pageable, (Graphics2D) g, page, pageIndex);
        return status == 0 ? PAGE_EXISTS : NO_SUCH_PAGE;
    }
}
