/*
 * Runs print jobs through J2Printer on the printer that TestSupport installs, and checks each
 * outcome with TestSupport's job and page counters. Covered are foreground and background
 * printing, cancellation, the print dialog's answer and the page setup dialog. Foreground tests
 * turn off the separate print thread so print returns after the job ends. Background tests wait
 * with awaitNotPrinting before reading the counters. Printed counts run one above the document's
 * own page count because of the added page.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PrintingTest {

    @Test
    void printsInTheForegroundThroughTheGivenJob() throws Exception {
        TestSupport.installPrinter();
        PrinterJob job = PrinterJob.getPrinterJob();
        J2Printer printer = new J2Printer(job, new J2TextPrinter(TestSupport.lines(150)));
        printer.setSeparatePrintThread(false);
        printer.setPrintDialogUsed(false);
        printer.setPrintJobName("foreground");
        int pages = printer.getPageable().getNumberOfPages();
        assertTrue(pages >= 3);
        List<Integer> seen = new ArrayList<>();
        // Each property change samples the page being printed and records each positive page once,
        // while printing is on.
        printer.addPropertyChangeListener(e -> {
            int page = printer.getPageBeingPrinted();
            if (printer.isPrinting() && page > 0 && !seen.contains(page)) {
                seen.add(page);
            }
        });
        int jobs = TestSupport.jobsPrinted();
        printer.print();
        // Every page was reported, and the last one recorded is the final page, so pages arrive in
        // order.
        assertEquals(pages, seen.size());
        assertEquals(pages, (int) seen.get(pages - 1));
        assertFalse(printer.isPrinting());
        assertEquals(jobs + 1, TestSupport.jobsPrinted());
        assertEquals(pages, TestSupport.pagesOfLastJob()); // the unlicensed product's page included
        assertEquals("foreground", job.getJobName());
    }

    /** cancelPrinting stops a foreground job after the current page; the printing state follows. */
    @Test
    void cancelStopsTheJob() throws Exception {
        TestSupport.installPrinter();
        J2Printer printer = new J2Printer(new J2TextPrinter(TestSupport.lines(300)));
        printer.setSeparatePrintThread(false);
        printer.setPrintDialogUsed(false);
        TestSupport.cancelAtPage2(printer);
        // A foreground cancel comes back as a RuntimeException out of print.
        assertThrows(RuntimeException.class, printer::print);
        assertFalse(printer.isPrinting());
        // After the cancel the page being printed returns to 0.
        assertEquals(0, printer.getPageBeingPrinted());
        assertTrue(TestSupport.pagesOfLastJob() < printer.getPageable().getNumberOfPages());
    }

    @Test
    void printsInTheBackground() throws Exception {
        TestSupport.installPrinter();
        J2Printer printer = new J2Printer();
        printer.setPrintDialogUsed(false);
        J2TextPrinter doc = new J2TextPrinter(TestSupport.lines(150));
        // One more than the document for the added page.
        int pages = doc.getNumberOfPages() + 1;
        printer.print(doc);
        TestSupport.awaitNotPrinting(printer);
        assertEquals(pages, TestSupport.pagesOfLastJob());
        assertEquals(0, printer.getPageBeingPrinted());

        // cancelPrinting reaches the background job, which then ends printing
        TestSupport.cancelAtPage2(printer);
        printer.print(new J2TextPrinter(TestSupport.lines(300)));
        TestSupport.awaitNotPrinting(printer);
        assertFalse(printer.isPrinting());
        assertTrue(TestSupport.pagesOfLastJob() < printer.getPageable().getNumberOfPages());
    }

    /** The print dialog answered with Cancel prints nothing; with Print, the document. */
    @Test
    void printDialogDecides() throws Exception {
        TestSupport.installPrinter();
        J2Printer printer = new J2Printer(new J2TextPrinter("short"));
        printer.setSeparatePrintThread(false);
        int jobs = TestSupport.jobsPrinted();
        // With Cancel no job is sent, so the job count stays the same.
        TestSupport.answerDialog(null, "Cancel");
        printer.print();
        assertFalse(printer.isPrintDialogResponse());
        assertEquals(jobs, TestSupport.jobsPrinted());
        TestSupport.answerDialog(null, "Print");
        printer.print();
        assertTrue(printer.isPrintDialogResponse());
        assertEquals(jobs + 1, TestSupport.jobsPrinted());
        // One text page plus the added page gives 2.
        assertEquals(2, TestSupport.pagesOfLastJob());
    }

    /** The page dialog's result becomes the default page format, or the pageable's. */
    @Test
    void pageSetupDialog() throws Exception {
        J2Printer printer = new J2Printer();
        PageFormat saved = printer.getPageFormat();
        try {
            TestSupport.answerDialog("Landscape", "OK");
            PageFormat f = printer.showPageSetupDialog();
            assertEquals(PageFormat.LANDSCAPE, f.getOrientation());
            assertEquals(PageFormat.LANDSCAPE, printer.getPageFormat().getOrientation());

            J2TextPrinter doc = new J2TextPrinter("text");
            // Portrait is set first so the dialog's Landscape is a visible change.
            doc.setOrientation(J2Pageable.PORTRAIT);
            TestSupport.answerDialog("Landscape", "OK");
            printer.showPageSetupDialog(doc);
            assertEquals(PageFormat.LANDSCAPE, doc.getPageFormat().getOrientation());
            // The change reaches both the pageable's default format and the format of page 0.
            assertEquals(PageFormat.LANDSCAPE, doc.getPageFormat(0).getOrientation());
        } finally {
            printer.setPageFormat(saved);
        }
    }
}
