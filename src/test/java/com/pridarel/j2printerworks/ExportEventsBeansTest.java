/*
 * Tests what a J2Printer produces and what surrounds it. These cover page images at several scales
 * and in gray, and JPEG and HTML export into a JUnit temporary folder. They also cover the static
 * clone helper and the order of printing and preview events a PrintingEventHandler receives.
 * Finally they check the bean metadata and property editors a builder tool would load. The
 * printing test installs a test printer, turns off the dialog and prints on the calling thread, so
 * all page events are in before the checks run.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportEventsBeansTest {

    /**
     * JUnit creates a fresh empty folder for each test and deletes it afterwards, so the file
     * count in htmlExport sees only the files of that export.
     */
    @TempDir
    File dir;

    @Test
    void pageImagesAndJpeg() throws Exception {
        J2Printer printer = new J2Printer();
        JPanel red = ComponentPrintersTest.box(Color.red, 200, 100);
        J2PanelPrinter doc = new J2PanelPrinter(red);
        doc.setWhiteBackground(false);
        printer.setPageable(doc);
        BufferedImage image = printer.getPageImage(1);
        assertEquals((int) printer.getPaperWidth() + 2, image.getWidth()); // with its border
        assertEquals(200, ComponentPrintersTest.find(image, Color.red).width, 2);
        BufferedImage half = printer.getPageImage(1, 0.5, false, false);
        // Without the two extra pixels seen above, the half-scale image is exactly the truncated
        // half of the paper width.
        assertEquals((int) (printer.getPaperWidth() * 0.5), half.getWidth());
        printer.setPageImagesMonochrome(true);
        // The finally block turns monochrome off again, so later images from this printer are in
        // color even if the assertion fails.
        try {
            assertEquals(BufferedImage.TYPE_BYTE_GRAY, printer.getPageImage(1, 0.5, false, true).getType());
        } finally {
            printer.setPageImagesMonochrome(false);
        }

        File jpeg = new File(dir, "page.jpg");
        printer.saveImageToJPEG(image, jpeg.getPath());
        // Reading the JPEG back checks only its size, because JPEG is lossy and pixel values would
        // not match.
        BufferedImage back = ImageIO.read(jpeg);
        assertEquals(image.getWidth(), back.getWidth());
        assertEquals(image.getHeight(), back.getHeight());
    }

    /** The HTML export writes its files; the names the hidden strings leave blank stay blank. */
    @Test
    void htmlExport() throws Exception {
        J2Printer printer = new J2Printer();
        printer.setPageable(new J2TextPrinter("one page")); // and the unlicensed product's page
        printer.printToHTML(dir.getPath(), "doc", 0.5);
        // The export writes one file named doc and one page image for each page, doc1 and doc2, at
        // half scale.
        assertTrue(new File(dir, "doc").length() > 0);
        for (int i = 1; i <= 2; i++) {
            BufferedImage page = ImageIO.read(new File(dir, "doc" + i));
            assertEquals((int) (printer.getPaperWidth() * 0.5) + 2, page.getWidth()); // with its border
        }
        // Exactly three files means the export writes nothing else into the folder.
        assertEquals(3, dir.list().length);
    }

    @Test
    void cloneCopiesAndRefuses() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // The list comes back equal but as a distinct object, while a bare Object cannot be copied
        // and makes clone throw CloneException.
        Object copy = J2Printer.clone(list);
        assertEquals(list, copy);
        assertNotSame(list, copy);
        assertThrows(CloneException.class, () -> J2Printer.clone(new Object()));
    }

    /** The handler follows the printer: printing, dialog, each page, preview. */
    @Test
    void printingEvents() throws Exception {
        TestSupport.installPrinter();
        J2Printer printer = new J2Printer(new J2TextPrinter(TestSupport.lines(150)));
        int pages = printer.getPageable().getNumberOfPages();
        List<String> events = new ArrayList<>();
        printer.addPropertyChangeListener(new PrintingEventHandler() {
            public void printingStart() {
                add("start");
            }

            public void printingDone() {
                add("done");
            }

            public void printDialogOK() {
                add("ok");
            }

            public void pageStart(int pg) {
                add("pageStart " + pg);
            }

            public void pageDone(int pg) {
                add("pageDone " + pg);
            }

            public void printPreviewStart() {
                add("preview");
            }

            public void printPreviewDone() {
                add("previewDone");
            }

            // Drops an event equal to the one logged just before it, so repeated notices for the
            // same page count once.
            void add(String e) {
                if (events.isEmpty() || !events.get(events.size() - 1).equals(e)) {
                    events.add(e);
                }
            }
        });
        // Printing on the calling thread lets the checks run as soon as print returns.
        printer.setSeparatePrintThread(false);
        printer.setPrintDialogUsed(false);
        printer.print();
        for (int p = 1; p <= pages; p++) {
            assertTrue(events.contains("pageStart " + p), events.toString());
        }
        // Each page's done event must fall after its start and before the next page's start; the
        // loop stops before the last page because it looks at page p + 1.
        for (int p = 1; p < pages; p++) {
            assertTrue(events.indexOf("pageDone " + p) > events.indexOf("pageStart " + p), events.toString());
            assertTrue(events.indexOf("pageDone " + p) < events.indexOf("pageStart " + (p + 1)), events.toString());
        }
        assertTrue(events.contains("start") && events.contains("done") && events.contains("ok"));

        events.clear();
        // The preview is opened on the event thread, and the test then waits for its window to
        // appear.
        SwingUtilities.invokeLater(() -> printer.showPrintPreviewDialog());
        PrintPreviewDialog d = TestSupport.awaitWindow(PrintPreviewDialog.class);
        assertTrue(events.contains("preview"));
        // Closing goes through the same invokeClose the Close button uses, run on the event
        // thread, and the test waits for the preview to end before looking for previewDone.
        TestSupport.onEdt(() -> PrintPreviewDialog.invokeClose(d));
        TestSupport.awaitPreviewClosed(printer);
        assertTrue(events.contains("previewDone"));
    }

    /** Each bean's BeanInfo is found and answers, as in an IDE. */
    @Test
    void beanInfoOfEveryBean() throws Exception {
        Class<?>[] beans = { J2Printer.class, J2Printer14.class, J2PrinterWebStart.class, J2Pageable.class,
            J2TextPrinter.class, J2TablePrinter.class, J2ListPrinter.class, J2TreePrinter.class,
            J2PanelPrinter.class, J2FlowPrinter.class };
        for (Class<?> bean : beans) {
            BeanInfo info = Introspector.getBeanInfo(bean);
            assertNotNull(info.getBeanDescriptor());
            List<String> names = new ArrayList<>();
            for (PropertyDescriptor pd : info.getPropertyDescriptors()) {
                names.add(pd.getName());
            }
            // Each bean must expose either a scale or a printJobName property.
            assertTrue(names.contains("scale") || names.contains("printJobName"), bean + ": " + names);
            // Flushing the introspector caches makes the next class's BeanInfo be looked up
            // afresh.
            Introspector.flushCaches();
        }
        // a builder tool makes each property editor through its descriptor
        File classes = new File(J2Printer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        int n = 0;
        for (String name : new File(classes, "com/pridarel/j2printerworks").list()) {
            if (name.endsWith("PropertyEditor.class")) {
                PropertyDescriptor pd = new PropertyDescriptor("scale", J2Pageable.class);
                // Cutting off the six characters of ".class" gives the class name, and each editor
                // is attached to J2Pageable's scale property so that createPropertyEditor can
                // build it.
                pd.setPropertyEditorClass(Class.forName("com.pridarel.j2printerworks." + name.substring(0, name.length() - 6)));
                assertNotNull(pd.createPropertyEditor(null), name);
                n++;
            }
        }
        // Fifteen property editor classes are expected in the package.
        assertEquals(15, n);
    }
}
