/*
 * Checks what J2Printer really draws by rendering pages to images at scale 1.0 and counting dark
 * pixels. The rows helper tells text apart from ruled lines: text rows carry some ink, while a
 * rule darkens more than half the width. Footer styles are checked through the count of full rows
 * they add. Other tests check page counts from join, merge and n-up, geometry from orientation and
 * margins, body sizes with global headers, and rendering with a key that does not parse. Tests
 * that change printer-wide footers, headers, the license state or the n-up setting undo them
 * before they end.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class PagesTest {

    static BufferedImage page(J2Printer printer, java.awt.print.Pageable doc, int page) {
        // At scale 1.0 one pixel is one point, so the pixel positions below compare directly with
        // point values such as 72 or 144.
        return printer.getPageImage(doc, page, 1.0, false, false);
    }

    /** Rows of the band y0..y1 with any ink, or with ink across most of the width. */
    static int rows(BufferedImage img, int y0, int y1, boolean full) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            int ink = 0;
            for (int x = 0; x < img.getWidth(); x++) {
                if (TestSupport.dark(img, x, y)) {
                    ink++;
                }
            }
            // With full set, a 612-pixel-wide page needs more than 306 dark pixels for a row to
            // count, which a rule meets and a line of text does not.
            if (full ? ink > img.getWidth() / 2 : ink > 0) {
                n++;
            }
        }
        return n;
    }

    static int leftmostInk(BufferedImage img) {
        // Scanning column by column makes the first dark pixel found the one with the smallest x;
        // a blank page gives -1.
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if (TestSupport.dark(img, x, y)) {
                    return x;
                }
            }
        }
        return -1;
    }

    /** Footers, their styles and the FIRST/REST pages reach the page; headers stay unlicensed. */
    @Test
    void footersStylesAndFirstRestPages() {
        J2Printer printer = new J2Printer();
        // The form feed splits the text into two pages.
        J2TextPrinter doc = new J2TextPrinter("Page one\n\f\nPage two");
        assertEquals(2, doc.getNumberOfPages());
        doc.setCenterFooter(J2Pageable.FIRST, "First page footer");
        // An empty REST footer leaves page 2 with no footer text at all.
        doc.setCenterFooter(J2Pageable.REST, "");
        doc.setFooterStyle(J2Pageable.NONE);
        BufferedImage first = page(printer, doc, 1);
        int h = first.getHeight();
        // The bottom 60 pixels are taken as the footer band.
        int band = h - 60;
        assertTrue(rows(first, band, h, false) > 5);
        // With style NONE the footer text shows, but no row is dark across the page.
        assertEquals(0, rows(first, band, h, true));
        assertEquals(0, rows(page(printer, doc, 2), band, h, false));

        doc.setFooterStyle(J2Pageable.LINE);
        // LINE adds one full-width rule; BOX adds two, its top and bottom edges, since its sides
        // are too thin to fill a row.
        assertEquals(1, rows(page(printer, doc, 1), band, h, true));
        doc.setFooterStyle(J2Pageable.BOX);
        assertEquals(2, rows(page(printer, doc, 1), band, h, true));

        // a label footer
        doc.setCenterFooter(J2Pageable.REST, new J2Label("Label footer"));
        assertTrue(rows(page(printer, doc, 2), band, h, false) > 5);

        // the header of an unlicensed J2Pageable is its unlicensed value
        BufferedImage before = page(printer, doc, 2);
        doc.setLeftHeader("Header text");
        doc.setHeaderStyle(J2Pageable.BOX);
        BufferedImage after = page(printer, doc, 2);
        // Setting a header and style leaves the ink in the top 60 rows unchanged.
        assertEquals(rows(before, 0, 60, false), rows(after, 0, 60, false));
    }

    /** The J2Printer's footers are the defaults of every J2Pageable. */
    @Test
    void globalFooter() {
        J2Printer printer = new J2Printer();
        J2ListPrinter doc = new J2ListPrinter(new javax.swing.JList(new String[] { "a", "b" }));
        BufferedImage plain = page(printer, doc, 1);
        try {
            printer.setRightFooter("Printed by the test");
            printer.setFooterStyle(J2Printer.LINE);
            BufferedImage withFooter = page(printer, doc, 1);
            int h = withFooter.getHeight();
            // Without the global footer the bottom band is empty; with it, the LINE style adds
            // exactly one full row.
            assertEquals(0, rows(plain, h - 60, h, false));
            assertEquals(1, rows(withFooter, h - 60, h, true));
        } finally {
            // Global footers are the defaults of every pageable, so they are cleared and the style
            // reset to BOX.
            printer.clearFooters();
            printer.setFooterStyle(J2Printer.BOX);
        }
    }

    @Test
    void orientationAndMarginsChangeTheGeometry() {
        J2Printer printer = new J2Printer();
        J2TextPrinter doc = new J2TextPrinter("Some text");
        BufferedImage portrait = page(printer, doc, 1);
        assertTrue(portrait.getHeight() > portrait.getWidth());
        // Body width in portrait, used to check that landscape widens it.
        double width = doc.getBodyWidth();

        doc.setOrientation(J2Pageable.LANDSCAPE);
        assertEquals(PageFormat.LANDSCAPE, doc.getPageFormat(0).getOrientation());
        BufferedImage landscape = page(printer, doc, 1);
        assertTrue(landscape.getWidth() > landscape.getHeight());
        assertTrue(doc.getBodyWidth() > width);
        doc.setOrientation(J2Pageable.REVERSE_LANDSCAPE);
        assertEquals(PageFormat.REVERSE_LANDSCAPE, doc.getPageFormat().getOrientation());

        doc.setOrientation(J2Pageable.PORTRAIT);
        doc.setLeftMargin(0.5);
        doc.setRightMargin(0.5);
        double half = doc.getBodyWidth();
        // With half-inch margins (36 points) the text starts left of the 72-point mark.
        assertTrue(leftmostInk(page(printer, doc, 1)) < 72);
        doc.setLeftMargin(2.0);
        // 2.0 inches at 72 points each gives 144.
        assertEquals(144, doc.getPageFormat().getImageableX(), 0.01);
        assertTrue(leftmostInk(page(printer, doc, 1)) >= 144);
        // The left margin grows from 0.5 to 2.0 inches, 1.5 × 72 = 108 points, and the body
        // narrows by the same amount.
        assertEquals(half - 108, doc.getBodyWidth(), 0.01);
    }

    @Test
    void nupJoinAndMerge() {
        J2Printer printer = new J2Printer();
        J2TextPrinter a = new J2TextPrinter(TestSupport.lines(250));
        J2TextPrinter b = new J2TextPrinter("b");
        int n = a.getNumberOfPages();
        assertTrue(n >= 4);

        printer.setPageable(a);
        printer.addPageable(b);
        // n pages of a, 1 of b and the one page the printer adds: for n = 4, 6 pages.
        assertEquals(n + 1 + 1, printer.getPageable().getNumberOfPages());
        printer.setNup(2);
        // Two-up halves the combined count and adds one: for n = 4, (4 + 2) / 2 + 1 = 4.
        assertEquals((n + 1 + 1) / 2 + 1, printer.getPageable().getNumberOfPages());
        // both halves of a sheet are printed
        BufferedImage sheet = printer.getPageImage(1, 1.0, false, false);
        int w = sheet.getWidth();
        int h = sheet.getHeight();
        // The two pages of a sheet sit one above the other, so each half of the image must carry
        // more than 10 inked rows.
        assertTrue(rows(sheet.getSubimage(0, 0, w, h / 2), 0, h / 2, false) > 10);
        assertTrue(rows(sheet.getSubimage(0, h / 2, w, h - h / 2), 0, h - h / 2, false) > 10);
        // Back to one-up so the joins below count single pages.
        printer.setNup(1);

        // joinPageables gives just the two documents' pages, n + 1, with no added page.
        assertEquals(n + 1, printer.joinPageables(a, b).getNumberOfPages());
        // Joining an empty Book returns b itself rather than a new pageable.
        assertSame(b, printer.joinPageables(new Book(), b));
        Vector<Object> v = new Vector<>();
        v.add(b);
        v.add(a);
        // Merging the same two documents in reverse order also gives n + 1 pages.
        assertEquals(n + 1, printer.mergePageables(v).getNumberOfPages());
    }

    /** Global headers take room from the body, measured on the J2Printer's own settings. */
    @Test
    void bodyOfThePrinterSettings() {
        J2Printer printer = new J2Printer();
        double height = printer.getBodyHeight(J2Printer.FIRST);
        assertTrue(height > 600);
        try {
            printer.setLeftHeader(J2Printer.FIRST, "Title");
            assertTrue(printer.getBodyHeight(J2Printer.FIRST) < height);
            assertEquals(height, printer.getBodyHeight(J2Printer.REST));
            // The page panel's width is the body width truncated to whole pixels.
            assertEquals((int) printer.getBodyWidth(), printer.makePagePanel(J2Printer.FIRST).getWidth());
        } finally {
            printer.clearHeaders();
        }
    }

    /** A key that does not parse leaves the product unlicensed instead of failing. */
    @Test
    void unparsableKeyLeavesItUnlicensed() {
        try {
            J2Printer printer = new J2Printer("0123-4567-89AB-CDEF");
            assertFalse(Defaults.isValid());
            J2TextPrinter doc = new J2TextPrinter("text");
            printer.setPageable(doc);
            // The one-page text plus the added page gives 2.
            assertEquals(2, printer.getPageable().getNumberOfPages());
            assertTrue(rows(printer.getPageImage(1), 0, 100, false) > 0);
        } finally {
            // The keyless constructor runs again so later tests start from the license state it
            // sets.
            new J2Printer();
        }
    }
}
