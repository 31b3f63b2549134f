package com.pridarel.j2printerworks;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Hands on the pages of a document and reports the page being printed
 * to the J2Printer, once per page.
 */
class GuardedPageable implements Pageable, Printable {
    private final J2Printer printer;
    private final Pageable pageable;
    private int lastReported = -1;

    GuardedPageable(J2Printer printer, Pageable pageable) {
        this.printer = printer;
        this.pageable = pageable;
    }

    public int getNumberOfPages() {
        return pageable.getNumberOfPages();
    }

    public PageFormat getPageFormat(int pageIndex) {
        return pageable.getPageFormat(pageIndex);
    }

    public Printable getPrintable(int pageIndex) {
        return this;
    }

    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // a printer job may render a page more than once
        if (pageIndex != lastReported) {
            lastReported = pageIndex;
            printer.setPageBeingPrinted(pageIndex + 1);
        }
        return pageable.getPrintable(pageIndex).print(g, pageFormat, pageIndex);
    }
}
