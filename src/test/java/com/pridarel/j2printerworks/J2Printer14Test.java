/*
 * Exercises J2Printer14 against output files, request attributes, print services and dialogs. Each
 * test builds its own J2Printer14 and drives it through setters, print calls or dialogs. Results
 * are read back from the printer, the written file, PDFBox or the TestSupport helpers. Printer and
 * dialog tests call TestSupport.installPrinter or answerDialog before the printer acts. Tests that
 * change paper, orientation, margins or the page format put back the values they read at the start
 * in finally blocks.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class J2Printer14Test {

    @TempDir
    File dir;

    @Test
    void printsToPostScriptAndPdfFiles() throws Exception {
        J2Printer14 printer = new J2Printer14(new J2TextPrinter(TestSupport.lines(150)));
        // The page count is read from the pageable before printing, so both file outputs can be
        // checked against the same number.
        int pages = printer.getPageable().getNumberOfPages();
        assertTrue(pages >= 3);

        File ps = new File(dir, "doc.ps");
        printer.printToPS(ps.getPath());
        // ISO-8859-1 maps every byte to one char, so binary parts of the PostScript cannot break
        // decoding and the header check sees the raw bytes.
        String text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%!PS-Adobe"));
        // Each page of a DSC PostScript file opens with a "%%Page:" line; the trailing colon keeps
        // "%%Pages:" from matching, so 3 pages give exactly 3 hits.
        assertEquals(pages, TestSupport.count(text, "\n%%Page:"));

        File pdf = new File(dir, "doc.pdf");
        printer.printToPDF(pdf.getPath());
        try (PDDocument document = Loader.loadPDF(pdf)) {
            assertEquals(pages, document.getNumberOfPages());
            // The PDF media box is in points, like the printer's paper width, so they must agree
            // within one point.
            assertEquals(printer.getPaperWidth(), document.getPage(0).getMediaBox().getWidth(), 1);
        }
    }

    /** Orientation, paper and margins go into the attributes and come back as the page format. */
    @Test
    void attributesAndPageFormatInStep() {
        J2Printer14 printer = new J2Printer14();
        // The starting paper size is kept so the finally block can restore it.
        double width = printer.getPaperWidth();
        double height = printer.getPaperHeight();
        try {
            printer.setOrientation(J2Printer.LANDSCAPE);
            printer.setPaperSize(595.28, 841.89); // A4
            // Margins are in inches; as PagesTest shows, 1.0 becomes 72 points of imageable
            // offset.
            printer.setLeftMargin(1.0);
            printer.setTopMargin(0.5);
            // Copied so that the resets below cannot alter the set being checked and later handed
            // back.
            PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet(printer.getPrintRequestAttributeSet());
            assertEquals(OrientationRequested.LANDSCAPE, attributes.get(OrientationRequested.class));
            assertEquals(MediaSizeName.ISO_A4, attributes.get(javax.print.attribute.standard.Media.class));
            assertTrue(attributes.containsKey(MediaPrintableArea.class));

            // Every setting is moved away from what the attributes hold, so the asserts below pass
            // only if setPrintRequestAttributeSet reads orientation, paper and margins back out of
            // the set.
            printer.setOrientation(J2Printer.PORTRAIT);
            printer.setPaperSize(width, height);
            printer.setLeftMargin(0);
            printer.setTopMargin(0);
            printer.setPrintRequestAttributeSet(attributes);
            PageFormat f = printer.getPageFormat();
            assertEquals(PageFormat.LANDSCAPE, f.getOrientation());
            assertEquals(595.28, printer.getPaperWidth(), 1);
            assertEquals(841.89, printer.getPaperHeight(), 1);
            assertEquals(1.0, printer.getLeftMargin(), 0.01);
            assertEquals(0.5, printer.getTopMargin(), 0.01);
            // The printer keeps its own set rather than holding the one passed in.
            assertTrue(printer.getPrintRequestAttributeSet() != attributes);
        } finally {
            // The stored attribute set is cleared first, then each setting is returned to its
            // starting value.
            printer.setPrintRequestAttributeSet(null);
            printer.setOrientation(J2Printer.PORTRAIT);
            printer.setPaperSize(width, height);
            printer.setLeftMargin(0);
            printer.setTopMargin(0);
        }
    }

    @Test
    void printerLookup() {
        TestSupport.installPrinter();
        J2Printer14 printer = new J2Printer14();
        String name = PrintServiceLookup.lookupDefaultPrintService().getName();
        assertEquals(name, printer.getDefaultPrinterName());
        assertTrue(java.util.Arrays.asList(printer.getAllPrinterNames()).contains(name));
        // getPrinterNames must list exactly the installed default, while getAllPrinterNames need
        // only contain it.
        assertArrayEquals(new String[] { name }, printer.getPrinterNames());
        assertTrue(printer.setPrinter(name));
        assertSame(PrintServiceLookup.lookupDefaultPrintService(), printer.getPrinterJob().getPrintService());
        // An unknown name returns false and, as the next line checks, leaves the selected service
        // as it was.
        assertFalse(printer.setPrinter("No such printer"));
        assertEquals(name, printer.getPrinterJob().getPrintService().getName());
    }

    /** Printing through the cross-platform dialog, in the foreground and the background. */
    @Test
    void printsWithTheCrossPlatformDialog() throws Exception {
        TestSupport.installPrinter();
        J2Printer14 printer = new J2Printer14(PrinterJob.getPrinterJob(), new J2TextPrinter(TestSupport.lines(100)));
        assertTrue(printer.isCrossPlatformDialogs());
        int pages = printer.getPageable().getNumberOfPages();
        // In the foreground, print returns only after the job ends, so the page count can be read
        // at once.
        printer.setSeparatePrintThread(false);
        // The answer is set up before print, because print opens the dialog.
        TestSupport.answerDialog(null, "Print");
        printer.print();
        assertTrue(printer.isPrintDialogResponse());
        assertEquals(pages, TestSupport.pagesOfLastJob());

        int jobs = TestSupport.jobsPrinted();
        printer.setSeparatePrintThread(true);
        printer.setPrintDialogUsed(false);
        printer.setPageable(new J2TextPrinter("short"));
        printer.print();
        // A background print returns at once, so the test waits for printing to end before
        // counting jobs.
        TestSupport.awaitNotPrinting(printer);
        assertEquals(jobs + 1, TestSupport.jobsPrinted());
        // "short" fills one page; with the added page the job has 2.
        assertEquals(2, TestSupport.pagesOfLastJob());

        // cancelPrinting reaches the background job, which then ends printing
        J2Printer14 other = new J2Printer14(new J2TextPrinter(TestSupport.lines(300)));
        other.setPrintDialogUsed(false);
        // The cancel is arranged before print starts, to take effect at page 2.
        TestSupport.cancelAtPage2(other);
        other.print();
        TestSupport.awaitNotPrinting(other);
        assertFalse(other.isPrinting());
        // Fewer pages than the document proves the job stopped early.
        assertTrue(TestSupport.pagesOfLastJob() < other.getPageable().getNumberOfPages());
    }

    @Test
    void pageSetupWithTheCrossPlatformDialog() throws Exception {
        J2Printer14 printer = new J2Printer14();
        PageFormat saved = printer.getPageFormat();
        try {
            // Landscape is chosen in the dialog and confirmed with OK.
            TestSupport.answerDialog("Landscape", "OK");
            PageFormat f = printer.showPageSetupDialog();
            assertEquals(PageFormat.LANDSCAPE, f.getOrientation());
            assertEquals(PageFormat.LANDSCAPE, printer.getPageFormat().getOrientation());
            // The dialog's result reaches the request attributes as well as the page format.
            assertEquals(OrientationRequested.LANDSCAPE,
                    printer.getPrintRequestAttributeSet().get(OrientationRequested.class));
        } finally {
            printer.setPageFormat(saved);
        }
    }
}
