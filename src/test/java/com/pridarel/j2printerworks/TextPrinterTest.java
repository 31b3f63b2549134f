/*
 * Checks J2TextPrinter by rendering pages to images through J2Printer.getPageImage and measuring
 * the ink. lineRuns counts bands of rows that contain dark pixels, one band per line of text, and
 * rightmostInk finds the last column that has ink. Each test builds a printer from a Swing text
 * component or a string, changes one setting, and compares these measures before and after the
 * change. The shared PRINTER is created once for the class, and the tests here only ask it for
 * page images.
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.Test;

class TextPrinterTest {
    static final J2Printer PRINTER = new J2Printer(); // sets the paper size of the pages

    /**
     * Page numbers passed here start at 1, as the loops over 1..getNumberOfPages show.
     */
    static BufferedImage page(J2Pageable doc, int page) {
        return PRINTER.getPageImage(doc, page, 1.0, false, false);
    }

    /** Heights of the runs of rows with ink: one run a line of text. */
    static List<Integer> lineRuns(BufferedImage img) {
        List<Integer> runs = new ArrayList<>();
        int run = 0;
        // A row counts as ink if any of its pixels is dark, and the inner loop stops at the first
        // one. A run still open at the bottom row is never added, so ink that touches the last row
        // is not counted.
        for (int y = 0; y < img.getHeight(); y++) {
            boolean ink = false;
            for (int x = 0; x < img.getWidth() && !ink; x++) {
                ink = TestSupport.dark(img, x, y);
            }
            if (ink) {
                run++;
            } else if (run > 0) {
                runs.add(run);
                run = 0;
            }
        }
        return runs;
    }

    static int rightmostInk(BufferedImage img) {
        // Scans columns from the right edge inward and returns the first one with a dark pixel, or
        // -1 for a blank page.
        for (int x = img.getWidth() - 1; x >= 0; x--) {
            for (int y = 0; y < img.getHeight(); y++) {
                if (TestSupport.dark(img, x, y)) {
                    return x;
                }
            }
        }
        return -1;
    }

    /** Pages break between lines: every line is printed whole, once. */
    @Test
    void paginationDoesNotCutThroughALine() {
        // 150 lines force at least two pages. A page break that fell inside a line would show its
        // two halves as extra, shorter runs, pushing the count above 150 and making the heights
        // differ.
        JTextArea area = new JTextArea(TestSupport.lines(150));
        J2TextPrinter doc = new J2TextPrinter(area);
        int pages = doc.getNumberOfPages();
        assertTrue(pages >= 2);
        List<Integer> runs = new ArrayList<>();
        for (int p = 1; p <= pages; p++) {
            runs.addAll(lineRuns(page(doc, p)));
        }
        assertEquals(150, runs.size());
        int height = runs.get(0);
        for (int h : runs) {
            // Every run must match the height of the first within a delta of one pixel.
            assertEquals(height, h, 1);
        }
    }

    @Test
    void panesAndHtml() {
        JTextPane pane = new JTextPane();
        // Styled with 18-point blue Serif; finding blue on the rendered page shows that the
        // attributes reach the printed output.
        J2TextPrinter.appendStyledText(pane, "Styled text\n", J2TextPrinter.makeSimpleAttributeSet("Serif", "", 18,
                StyleConstants.ALIGN_LEFT, Color.blue));
        J2TextPrinter doc = new J2TextPrinter(pane);
        assertEquals(1, doc.getNumberOfPages());
        assertTrue(ComponentPrintersTest.find(page(doc, 1), Color.blue) != null);
        J2TextPrinter.clearPane(pane);
        assertEquals(0, pane.getDocument().getLength());

        // its content type is hidden, so the pane keeps its own kit
        JTextPane html = J2TextPrinter.makeHTMLPane("<p>Text</p>");
        J2TextPrinter htmlDoc = new J2TextPrinter(html);
        assertEquals(1, htmlDoc.getNumberOfPages());
        assertEquals(1, lineRuns(page(htmlDoc, 1)).size());

        // 120 HTML paragraphs in a plain JEditorPane must paginate to two or more pages.
        JEditorPane editor = new JEditorPane("text/html", "<html><body>" + "<p>Para</p>".repeat(120) + "</body></html>");
        J2TextPrinter editorDoc = new J2TextPrinter(editor);
        assertTrue(editorDoc.getNumberOfPages() >= 2);

        J2TextPrinter fonted = new J2TextPrinter("Bold text", new Font("Serif", Font.BOLD, 20));
        // The first ink run of a 20-point bold string must be at least 12 pixels tall, which ties
        // the printed size to the font given to the constructor.
        assertTrue(lineRuns(page(fonted, 1)).get(0) >= 12);
    }

    /** The hidden style keywords match nothing: the type string sets no style. */
    @Test
    void attributeSetKeywords() {
        SimpleAttributeSet set = J2TextPrinter.makeSimpleAttributeSet("Serif", "bold italic underline", 14,
                StyleConstants.ALIGN_CENTER, Color.red);
        assertFalse(StyleConstants.isBold(set));
        assertFalse(StyleConstants.isItalic(set));
        assertFalse(StyleConstants.isUnderline(set));
        assertEquals("Serif", StyleConstants.getFontFamily(set));
        assertEquals(14, StyleConstants.getFontSize(set));
        assertEquals(StyleConstants.ALIGN_CENTER, StyleConstants.getAlignment(set));
    }

    @Test
    void maximumPagesWidthAlignmentAndLines() {
        J2TextPrinter doc = new J2TextPrinter(new JTextArea(TestSupport.lines(200)));
        assertTrue(doc.getNumberOfPages() >= 3);
        // Capping the document at one page shrinks the content to fit rather than dropping pages,
        // so the scale falls below 1.0.
        doc.setMaximumPages(1);
        assertEquals(1, doc.getNumberOfPages());
        assertTrue(doc.getScale() < 1.0);

        JTextArea wrapped = new JTextArea("word ".repeat(200));
        wrapped.setLineWrap(true);
        wrapped.setWrapStyleWord(true);
        J2TextPrinter narrow = new J2TextPrinter(wrapped);
        // Baselines at the default body width: the last ink column and the number of wrapped
        // lines.
        int full = rightmostInk(page(narrow, 1));
        int fullLines = lineRuns(page(narrow, 1)).size();
        // At 144, two inches as the message says, the text must be wrapped again to that width,
        // needing more than twice as many lines, rather than being clipped.
        narrow.setMaximumBodyWidth(144);
        assertTrue(lineRuns(page(narrow, 1)).size() > 2 * fullLines, "laid out at two inches, not cut");
        narrow.setHorizontalAlignment(J2Pageable.LEFT);
        // Left-aligned, the narrow body must end before x = 200.
        assertTrue(rightmostInk(page(narrow, 1)) < 200, "wrapped to two inches");
        narrow.setHorizontalAlignment(J2Pageable.RIGHT);
        // Right-aligned, the same narrow body must reach within 20 pixels of where the full-width
        // text ended, which shows that the alignment moves it across the page.
        assertTrue(rightmostInk(page(narrow, 1)) > full - 20);

        J2TextPrinter lined = new J2TextPrinter(new JTextArea("short"));
        lined.setOutsideLines(true);
        lined.setOutsideLineColor(Color.green);
        assertTrue(ComponentPrintersTest.find(page(lined, 1), Color.green) != null);
    }

    /** WYSIWYG lays the text out at the component's own width; direct print prints the component. */
    @Test
    void wysiwygAndDirectPrint() {
        JTextArea area = new JTextArea("word ".repeat(200));
        area.setLineWrap(true);
        // The size is set directly because the area is never shown. With WYSIWYG on and left
        // alignment, wrapping at 150 pixels keeps all ink left of x = 220.
        area.setSize(150, 10);
        J2TextPrinter doc = new J2TextPrinter(area);
        doc.setHorizontalAlignment(J2Pageable.LEFT);
        doc.setWYSIWYG(true);
        assertTrue(rightmostInk(page(doc, 1)) < 220);
        doc.setWYSIWYG(false);
        doc.setDirectPrint(true);
        assertTrue(doc.getNumberOfPages() >= 1);
        assertTrue(lineRuns(page(doc, 1)).size() > 0);
    }

    /** Copies for printing are deep copies; what cannot be copied is refused. */
    @Test
    void cloning() {
        JTextArea area = new JTextArea("copied text");
        // The clone holds the same text in a different Document object.
        JTextArea copy = J2TextPrinter.clone(area);
        assertEquals("copied text", copy.getText());
        assertNotSame(area.getDocument(), copy.getDocument());
        J2TextPrinter doc = new J2TextPrinter(area);
        assertTrue(doc.isCloningUsed());
        // With cloning off, the original area is laid out, and its single line still gives one
        // page with one ink run.
        doc.setCloningUsed(false);
        assertEquals(1, doc.getNumberOfPages());
        assertTrue(lineRuns(page(doc, 1)).size() == 1);
    }
}
