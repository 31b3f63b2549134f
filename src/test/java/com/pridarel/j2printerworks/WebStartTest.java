package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import webstart.WebStartClient;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WebStartTest {

    /** Without a Web Start client, construction ends in the class's own error. */
    @Test
    @Order(1)
    void withoutAClient() {
        // With no client installed, the JNLP lookup itself fails, and constructing
        // J2PrinterWebStart surfaces that failure as a RuntimeException.
        assertThrows(UnavailableServiceException.class, () -> ServiceManager.lookup(javax.jnlp.PrintService.class.getName()));
        assertThrows(RuntimeException.class, J2PrinterWebStart::new);
    }

    @Test
    @Order(2)
    void printsThroughTheJnlpPrintService() throws Exception {
        TestSupport.installPrinter();
        WebStartClient.install();
        J2PrinterWebStart printer = new J2PrinterWebStart();
        // The paper width must equal that of a PrinterJob's default page, which is what the
        // client's getDefaultPage returns.
        PageFormat page = PrinterJob.getPrinterJob().defaultPage();
        assertEquals(page.getWidth(), printer.getPaperWidth());
        J2TextPrinter doc = new J2TextPrinter(TestSupport.lines(150));
        // The job is expected to hold one page more than getNumberOfPages reports, as with the
        // one-page document below, whose job has 2 pages.
        int pages = doc.getNumberOfPages() + 1;

        // Without a separate thread, print returns only when the job is done, so the state and the
        // file can be checked at once.
        printer.setSeparatePrintThread(false);
        printer.print(doc);
        assertFalse(printer.isPrinting());
        assertEquals(pages, TestSupport.pagesOfLastJob());

        int jobs = TestSupport.jobsPrinted();
        printer.setSeparatePrintThread(true);
        printer.print(new J2TextPrinter("short"));
        // With a separate thread, print returns early, so the test polls until printing ends. That
        // wait does not fail on timeout, and the job count below catches a job that never
        // finished.
        TestSupport.awaitNotPrinting(printer);
        assertEquals(jobs + 1, TestSupport.jobsPrinted());
        assertEquals(2, TestSupport.pagesOfLastJob());
        assertEquals(0, printer.getPageBeingPrinted());
    }

    /** cancelPrinting stops the background print thread; the printing state follows. */
    @Test
    @Order(3)
    void cancelStopsTheThread() throws Exception {
        TestSupport.installPrinter();
        WebStartClient.install();
        J2PrinterWebStart printer = new J2PrinterWebStart();
        // Once page 2 starts, the listener blocks the print thread, not the test thread. The latch
        // named reached tells the test that this point came, and the latch named never is never
        // counted down, so the print thread stays held until it is interrupted.
        Thread test = Thread.currentThread();
        CountDownLatch reached = new CountDownLatch(1);
        CountDownLatch never = new CountDownLatch(1);
        printer.addPropertyChangeListener(e -> {
            if (Thread.currentThread() != test && printer.getPageBeingPrinted() == 2 && reached.getCount() > 0) {
                reached.countDown();
                try {
                    never.await(); // until stopped
                } catch (InterruptedException ignored) {
                    // stopped
                }
            }
        });
        int jobs = TestSupport.jobsPrinted();
        printer.print(new J2TextPrinter(TestSupport.lines(300)));
        assertTrue(reached.await(60, TimeUnit.SECONDS));
        // Cancelling must take effect at once: printing is false and the page is 0 right after the
        // call, while the print thread may still be held in the listener.
        printer.cancelPrinting();
        assertFalse(printer.isPrinting());
        assertEquals(0, printer.getPageBeingPrinted());
        // After half a second, the file must hold one new job that contains only page 1.
        Thread.sleep(500);
        assertEquals(jobs + 1, TestSupport.jobsPrinted());
        assertEquals(1, TestSupport.pagesOfLastJob());
    }

    /** The page dialog of the print service sets the pageable's page format. */
    @Test
    @Order(4)
    void pageSetupThroughThePrintService() throws Exception {
        WebStartClient.install();
        J2PrinterWebStart printer = new J2PrinterWebStart();
        J2TextPrinter doc = new J2TextPrinter("text");
        // The answering thread is started before the dialog opens, because showPageSetupDialog
        // does not return until the dialog is answered; it picks Landscape and then presses OK.
        TestSupport.answerDialog("Landscape", "OK");
        printer.showPageSetupDialog(doc);
        assertEquals(PageFormat.LANDSCAPE, doc.getPageFormat().getOrientation());
    }
}
