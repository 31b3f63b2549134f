/*
 * Drives the print preview dialog through its Swing controls and checks the printer's preview
 * state after each action. The open helper shows the dialog via invokeLater and waits for its
 * window to appear. Checks then run through TestSupport.onEdt, reading the dialog's
 * package-visible buttons, fields, page images and preview panel. Each test closes the dialog and
 * waits for the printer to report it closed before opening another, so the next wait finds the new
 * window. Covered are navigation, zoom limits, two-page display, parent windows, printing from the
 * preview and Page Setup.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class PrintPreviewTest {

    private static PrintPreviewDialog open(J2Printer printer) throws Exception {
        // invokeLater runs the dialog on the event thread and lets this thread go on to wait for
        // the window.
        SwingUtilities.invokeLater(() -> printer.showPrintPreviewDialog());
        return TestSupport.awaitWindow(PrintPreviewDialog.class);
    }

    @Test
    void navigatesZoomsShowsTwoPagesAndCloses() throws Exception {
        J2Printer printer = new J2Printer();
        J2TextPrinter doc = new J2TextPrinter(TestSupport.lines(200));
        printer.setPageable(doc);
        int pages = printer.getPageable().getNumberOfPages();
        assertTrue(pages >= 4, "pages: " + pages);
        PrintPreviewDialog d = open(printer);
        TestSupport.onEdt(() -> {
            // The preview opens on page 1, so Previous is disabled while Last is enabled.
            assertEquals(1, printer.getCurrentPrintPreviewPageNumber());
            assertFalse(d.previousButton.isEnabled());
            assertTrue(d.lastButton.isEnabled());
            d.nextButton.doClick();
            assertEquals(2, printer.getCurrentPrintPreviewPageNumber());
            d.lastButton.doClick();
            assertEquals(pages, printer.getCurrentPrintPreviewPageNumber());
            assertFalse(d.nextButton.isEnabled());
            assertTrue(d.firstButton.isEnabled());
            d.previousButton.doClick();
            assertEquals(pages - 1, printer.getCurrentPrintPreviewPageNumber());
            d.firstButton.doClick();
            assertEquals(1, printer.getCurrentPrintPreviewPageNumber());
            // A typed page number takes effect when the field's action event is posted.
            d.pageNumberField.setText("3");
            d.pageNumberField.postActionEvent();
            assertEquals(3, printer.getCurrentPrintPreviewPageNumber());

            // the shown page is the rendered page at the current scale
            assertEquals(0.5, printer.getCurrentPrintPreviewScale());
            // The image width is paper width × scale, truncated; a 612-point page gives 306 at 0.5
            // and 459 at 0.75.
            assertEquals((int) (printer.getPaperWidth() * 0.5), d.leftPageImage.getWidth());
            d.zoomInButton.doClick();
            // The zoom-in step after 0.5 is 0.75.
            assertEquals(0.75, printer.getCurrentPrintPreviewScale());
            assertEquals((int) (printer.getPaperWidth() * 0.75), d.leftPageImage.getWidth());
            // The preview panel is wider than the page image it holds.
            assertTrue(d.previewPanel.getPreferredSize().width > d.leftPageImage.getWidth());
            d.zoomOutButton.doClick();
            assertEquals(0.5, printer.getCurrentPrintPreviewScale());
            // The field takes a percentage: 120 becomes scale 1.2, and the field keeps showing
            // "120".
            d.zoomField.setText("120");
            d.zoomField.postActionEvent();
            assertEquals(1.2, printer.getCurrentPrintPreviewScale());
            assertEquals("120", d.zoomField.getText());

            int singleWidth = d.previewPanel.getPreferredSize().width;
            d.twoPageButton.doClick();
            assertTrue(printer.isCurrentPrintPreviewTwoPageDisplay());
            assertNotNull(d.rightPageImage);
            // The second page widens the panel by more than half a page image.
            assertTrue(d.previewPanel.getPreferredSize().width > singleWidth + d.rightPageImage.getWidth() / 2);
            d.twoPageButton.doClick();
            assertFalse(printer.isCurrentPrintPreviewTwoPageDisplay());
            assertEquals(singleWidth, d.previewPanel.getPreferredSize().width);
        });
        assertFalse(printer.isPrintPreviewClosed());
        // The close runs on the event thread; the test then waits until the printer reports the
        // preview closed.
        SwingUtilities.invokeLater(() -> PrintPreviewDialog.invokeClose(d));
        TestSupport.awaitPreviewClosed(printer);
        assertFalse(d.isShowing());
    }

    /** The zoom steps stop at the ends of the list; the field clamps to 1..800. */
    @Test
    void zoomStepsStopAtTheEnds() throws Exception {
        J2Printer printer = new J2Printer();
        printer.setPageable(new J2TextPrinter("one page"));
        PrintPreviewDialog d = open(printer);
        TestSupport.onEdt(() -> {
            // 5000 is clamped to 800%, scale 8.0, the top of the zoom steps, so Zoom In is
            // disabled.
            d.zoomField.setText("5000");
            d.zoomField.postActionEvent();
            assertEquals(8.0, printer.getCurrentPrintPreviewScale());
            assertFalse(d.zoomInButton.isEnabled());
            // invokeZoomIn called directly bypasses the disabled button, yet the scale stays at
            // 8.0.
            PrintPreviewDialog.invokeZoomIn(d);
            assertEquals(8.0, printer.getCurrentPrintPreviewScale());
            d.zoomOutButton.doClick();
            // The step below 8.0 is 4.0.
            assertEquals(4.0, printer.getCurrentPrintPreviewScale());
            // 12% (0.12) sits just above the lowest step, so one Zoom Out lands on 0.1 and
            // disables the button.
            d.zoomField.setText("12");
            d.zoomField.postActionEvent();
            d.zoomOutButton.doClick();
            assertEquals(0.1, printer.getCurrentPrintPreviewScale());
            assertFalse(d.zoomOutButton.isEnabled());
            PrintPreviewDialog.invokeZoomOut(d);
            assertEquals(0.1, printer.getCurrentPrintPreviewScale());
            // 0 is clamped up to 1%, scale 0.01.
            d.zoomField.setText("0");
            d.zoomField.postActionEvent();
            assertEquals(0.01, printer.getCurrentPrintPreviewScale());
            PrintPreviewDialog.invokeClose(d);
        });
    }

    /** Opens under the frame of a component, of a frame, or of none. */
    @Test
    void opensWithAComponentAFrameOrNoParent() throws Exception {
        J2Printer printer = new J2Printer();
        J2TextPrinter doc = new J2TextPrinter("text");
        JFrame frame = new JFrame();
        JPanel panel = new JPanel();
        frame.getContentPane().add(panel);
        // Each parent kind is tried in turn: a panel inside the frame, the frame itself, and null.
        Object[] parents = { panel, frame, null };
        for (Object parent : parents) {
            SwingUtilities.invokeLater(() -> printer.showPrintPreviewDialog((Container) parent, doc));
            PrintPreviewDialog d = TestSupport.awaitWindow(PrintPreviewDialog.class);
            TestSupport.onEdt(() -> {
                if (parent != null) {
                    // Both a component inside the frame and the frame itself make the frame the
                    // owner; with null no owner is checked.
                    assertSame(frame, d.getOwner());
                }
                assertTrue(d.scrollPane.isShowing());
                assertTrue(d.pageNumberField.isShowing());
                PrintPreviewDialog.invokeClose(d);
            });
            // Waiting for the close before the next round keeps awaitWindow from returning the old
            // dialog.
            TestSupport.awaitPreviewClosed(printer);
        }
        frame.dispose();
    }

    /** Two-page display asked for a one-page document shows the one page; for more, two. */
    @Test
    void twoPageDisplayFromTheSetting() throws Exception {
        J2Printer printer = new J2Printer();
        printer.setPrintPreviewTwoPageDisplay(true);
        printer.setPageable(new java.awt.print.Book()); // only the unlicensed product's page
        PrintPreviewDialog d = open(printer);
        TestSupport.onEdt(() -> {
            // The empty Book leaves one page, so two-page display is switched off despite the
            // setting.
            assertEquals(1, d.pageCount);
            assertFalse(printer.isCurrentPrintPreviewTwoPageDisplay());
            PrintPreviewDialog.invokeClose(d);
        });
        TestSupport.awaitPreviewClosed(printer);
        // One text page plus the added page gives 2, enough for two-page display.
        printer.setPageable(new J2TextPrinter("text"));
        PrintPreviewDialog d2 = open(printer);
        TestSupport.onEdt(() -> {
            assertTrue(printer.isCurrentPrintPreviewTwoPageDisplay());
            assertNotNull(d2.rightPageImage);
            d2.twoPageButton.doClick();
            assertFalse(printer.isCurrentPrintPreviewTwoPageDisplay());
            PrintPreviewDialog.invokeClose(d2);
        });
        TestSupport.awaitPreviewClosed(printer);
    }

    /** Print hides the preview and prints; the close box closes it. */
    @Test
    void printButtonPrintsAndCloseBoxCloses() throws Exception {
        TestSupport.installPrinter();
        J2Printer printer = new J2Printer();
        printer.setPrintDialogUsed(false);
        printer.setPageable(new J2TextPrinter(TestSupport.lines(120)));
        int pages = printer.getPageable().getNumberOfPages();
        PrintPreviewDialog d = open(printer);
        // The Print button is found by the type of its action listener and clicked on the event
        // thread.
        SwingUtilities.invokeLater(() -> findButton(d, PrintAction.class).doClick());
        TestSupport.awaitPreviewClosed(printer);
        // The pause gives the print time to start, so awaitNotPrinting waits for a running job to
        // end.
        Thread.sleep(200);
        TestSupport.awaitNotPrinting(printer);
        assertEquals(pages, TestSupport.pagesOfLastJob());

        PrintPreviewDialog d2 = open(printer);
        // A WINDOW_CLOSING event acts like the close box.
        TestSupport.onEdt(() -> d2.dispatchEvent(new WindowEvent(d2, WindowEvent.WINDOW_CLOSING)));
        TestSupport.awaitPreviewClosed(printer);
        // Closing drops the rendered page image.
        assertNull(d2.leftPageImage);
    }

    /** Page Setup shows the dialog set for it and re-renders; it can be hidden. */
    @Test
    void pageSetupButton() throws Exception {
        J2Printer printer = new J2Printer();
        printer.setPageable(new J2TextPrinter("text"));
        JDialog setup = new JDialog();
        // The Page Setup button shows this dialog instead of its own.
        printer.setPrintPreviewPageSetupDialog(setup);
        PrintPreviewDialog d = open(printer);
        TestSupport.onEdt(() -> {
            findButton(d, PageSetupAction.class).doClick();
            assertTrue(setup.isShowing());
            // After Page Setup the page is rendered again.
            assertNotNull(d.leftPageImage);
            setup.dispose();
            PrintPreviewDialog.invokeClose(d);
        });
        TestSupport.awaitPreviewClosed(printer);
        // Later previews are built without the Page Setup button, while Close remains.
        printer.showPrintPreviewPageSetupButton(false);
        PrintPreviewDialog d2 = open(printer);
        TestSupport.onEdt(() -> {
            assertNull(findButton(d2, PageSetupAction.class));
            assertNotNull(findButton(d2, CloseAction.class));
            findButton(d2, CloseAction.class).doClick();
        });
        TestSupport.awaitPreviewClosed(printer);
    }

    /** The page buttons follow the page count that Page Setup changed. */
    @Test
    void pageButtonsAfterPageSetup() throws Exception {
        J2Printer printer = new J2Printer();
        java.awt.print.PageFormat saved = printer.getPageFormat();
        J2TextPrinter doc = new J2TextPrinter(TestSupport.lines(180));
        printer.setPageable(doc);
        try {
            // 180 lines fill 4 pages in portrait.
            assertEquals(4, doc.getNumberOfPages());
            PrintPreviewDialog d = open(printer);
            // On the last page Next is disabled; after switching to landscape the page count
            // grows, so Next must be enabled again.
            TestSupport.onEdt(() -> findButton(d, LastPageAction.class).doClick());
            // The answer is set up before the button opens the dialog.
            TestSupport.answerDialog("Landscape", "OK");
            TestSupport.onEdt(() -> findButton(d, PageSetupAction.class).doClick());
            TestSupport.onEdt(() -> {
                assertTrue(doc.getNumberOfPages() > 4);
                assertTrue(findButton(d, NextPageAction.class).isEnabled());
                PrintPreviewDialog.invokeClose(d);
            });
            TestSupport.awaitPreviewClosed(printer);
        } finally {
            printer.setPageFormat(saved);
        }
    }

    static AbstractButton findButton(Container c, Class<?> action) {
        // A button matches when any of its action listeners is an instance of the given action
        // class.
        return TestSupport.findButton(c, b -> Arrays.stream(b.getActionListeners()).anyMatch(action::isInstance));
    }
}
