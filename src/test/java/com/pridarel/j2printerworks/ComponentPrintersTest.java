/*
 * Tests the list, tree, table, panel and flow printers by rendering their pages to images through
 * one shared J2Printer and inspecting the pixels. Two helpers do the inspection: one finds the
 * bounding box of an exact color, and the other counts dark pixels. Together they check both page
 * counts and where things land on a page. Panels are built from opaque boxes of one color and a
 * fixed size. Tables get red header renderers and 120-pixel columns, so each feature can be
 * located on a rendered page by its color. Pages are asked for by number from 1 to
 * getNumberOfPages().
 */
package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.print.Pageable;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class ComponentPrintersTest {
    /**
     * Shared by every test in this class, and used here only to render page images.
     */
    static final J2Printer PRINTER = new J2Printer();

    /**
     * Renders one page of doc at scale 1.0, with both flags passed through as given, so that pixel
     * sizes match the layout sizes.
     */
    static BufferedImage page(Pageable doc, int page) {
        return PRINTER.getPageImage(doc, page, 1.0, true, false);
    }

    /** Bounds of the pixels of a color, or null. */
    static Rectangle find(BufferedImage img, Color c) {
        // Grows a rectangle over every matching pixel; a null result means the color never
        // appears, and the tests rely on that to assert absence.
        Rectangle r = null;
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                // Masking off the alpha byte compares only the RGB part, so an opaque pixel
                // matches the Color whatever alpha each side carries.
                if ((img.getRGB(x, y) & 0xffffff) == (c.getRGB() & 0xffffff)) {
                    if (r == null) {
                        r = new Rectangle(x, y, 1, 1);
                    } else {
                        // Adding a 1x1 rectangle stretches the bounds to take in that pixel; for
                        // example, pixels (3,4) and (5,9) give x 3, y 4, width 3 and height 6.
                        r.add(new Rectangle(x, y, 1, 1));
                    }
                }
            }
        }
        return r;
    }

    /**
     * Counts dark pixels but skips the outermost ring on every side, so a one-pixel frame around
     * the image adds nothing to the count.
     */
    static int ink(BufferedImage img) {
        int n = 0;
        for (int y = 1; y < img.getHeight() - 1; y++) {
            for (int x = 1; x < img.getWidth() - 1; x++) {
                if (TestSupport.dark(img, x, y)) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * An opaque, single-colored panel with a fixed preferred size, so printers can size it and
     * find can locate it by color.
     */
    static JPanel box(Color c, int w, int h) {
        JPanel p = new JPanel();
        p.setBackground(c);
        p.setOpaque(true);
        p.setPreferredSize(new Dimension(w, h));
        return p;
    }

    /**
     * With 200 items the list cannot fit on one page; the first page must be well inked, and the
     * last page, however short, must still carry rows.
     */
    @Test
    void listPrinter() {
        String[] items = new String[200];
        for (int i = 0; i < items.length; i++) {
            items[i] = "List item " + i;
        }
        J2ListPrinter doc = new J2ListPrinter(new JList<>(items));
        assertTrue(doc.getNumberOfPages() >= 3, "pages " + doc.getNumberOfPages());
        assertTrue(ink(page(doc, 1)) > 1000);
        assertTrue(ink(page(doc, doc.getNumberOfPages())) > 100);
    }

    @Test
    void treePrinter() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        for (int i = 0; i < 15; i++) {
            DefaultMutableTreeNode branch = new DefaultMutableTreeNode("Branch " + i);
            for (int k = 0; k < 8; k++) {
                branch.add(new DefaultMutableTreeNode("Leaf " + i + "." + k));
            }
            root.add(branch);
        }
        JTree tree = new JTree(root);
        // Expanding row by row works because getRowCount grows as each branch opens; all 15
        // branches end up expanded, for 136 rows in all.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        J2TreePrinter doc = new J2TreePrinter(tree);
        assertTrue(doc.getNumberOfPages() >= 2, "pages " + doc.getNumberOfPages());
        assertTrue(ink(page(doc, 1)) > 1000);
        assertTrue(ink(page(doc, 2)) > 100);
    }

    /** A list with outside lines that ends near the page end takes no blank page. */
    @Test
    void listWithOutsideLinesEndingNearThePageEnd() {
        String[] items = new String[42];
        java.util.Arrays.fill(items, "List item");
        JList<String> list = new JList<>(items);
        J2ListPrinter doc = new J2ListPrinter(list);
        // Checks the premise of the test: the list must end past 80 percent of the first page's
        // body height.
        assertTrue(list.getPreferredSize().height > doc.getBodyHeight(J2Pageable.FIRST) * 0.8, "ends in the bottom fifth");
        doc.setOutsideLines(true);
        assertEquals(1, doc.getNumberOfPages());
    }

    /** A tree's last row that crosses the page end goes to the next page. */
    @Test
    void treeLastRowCrossingThePageEnd() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root");
        DefaultMutableTreeNode group = new DefaultMutableTreeNode("Group");
        root.add(group);
        for (int i = 0; i < 51; i++) {
            group.add(new DefaultMutableTreeNode("Leaf " + i));
        }
        JTree tree = new JTree(root);
        tree.setRowHeight(15);
        tree.expandRow(1);
        // The 53 rows are Root, Group and 51 leaves, once Group at row 1 is expanded.
        assertEquals(53, tree.getRowCount());
        J2TreePrinter doc = new J2TreePrinter(tree);
        // At 15 pixels per row, the 53 rows need 795 pixels, which is more than the body holds, so
        // the tail has to spill onto page 2.
        assertTrue(doc.getBodyHeight(J2Pageable.FIRST) < 53 * 15, "the last row crosses the page end");
        assertEquals(2, doc.getNumberOfPages());
        // Page 2 must actually show the row that moved, not just exist.
        assertTrue(ink(page(doc, 2)) > 10);
    }

    /**
     * With the root hidden and no children, the tree has no rows, yet the printer still reports
     * one page, and that page has no dark pixel anywhere.
     */
    @Test
    void emptyTree() {
        JTree tree = new JTree(new DefaultMutableTreeNode("Root"));
        tree.setRootVisible(false);
        assertEquals(0, tree.getRowCount());
        J2TreePrinter doc = new J2TreePrinter(tree);
        assertEquals(1, doc.getNumberOfPages());
        assertEquals(0, ink(page(doc, 1)));
    }

    /**
     * Builds a table of "RrCc" strings with auto-resize off, so columns keep their 120-pixel width
     * and a wide table spills across pages; for example, 12 columns need 1440 pixels. One shared
     * red renderer marks every header cell.
     */
    static JTable table(int rows, int columns) {
        Object[][] data = new Object[rows][columns];
        Object[] names = new Object[columns];
        for (int c = 0; c < columns; c++) {
            names[c] = "Column " + c;
            for (int r = 0; r < rows; r++) {
                data[r][c] = "R" + r + "C" + c;
            }
        }
        JTable table = new JTable(data, names);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        DefaultTableCellRenderer header = new DefaultTableCellRenderer();
        header.setBackground(Color.red); // the column header is red
        for (int c = 0; c < columns; c++) {
            table.getColumnModel().getColumn(c).setHeaderRenderer(header);
            table.getColumnModel().getColumn(c).setPreferredWidth(120);
        }
        return table;
    }

    /** A wide, long table goes across and down pages, its column header on each page. */
    @Test
    void tablePrinterAcrossAndDown() {
        J2TablePrinter doc = new J2TablePrinter(table(80, 12));
        int wide = doc.getNumberOfPagesWide();
        int high = doc.getNumberOfPagesHigh();
        assertTrue(wide >= 2, "wide " + wide);
        assertTrue(high >= 2, "high " + high);
        // Going across and down, the total is the product of the two: 2 wide by 3 high gives 6
        // pages.
        assertEquals(wide * high, doc.getNumberOfPages());
        for (int p = 1; p <= doc.getNumberOfPages(); p++) {
            BufferedImage img = page(doc, p);
            Rectangle header = find(img, Color.red);
            assertNotNull(header, "header on page " + p);
            // Before any setting changes, the red header must sit near the top of every page,
            // within 60 pixels.
            assertTrue(header.y < 60);
            assertTrue(ink(img) > 1000);
        }
        // the header on the top pages only; rows go first across, then down
        doc.setColumnHeaderPrinting(J2TablePrinter.TOP_PAGES);
        // In row order with wide 2, pages 1 and 2 form the top band and page 3 begins the next
        // band down, so page 3 has no header.
        assertNotNull(find(page(doc, wide), Color.red));
        assertNull(find(page(doc, wide + 1), Color.red));
        // columns first: the second page goes down the first columns
        doc.setRowOrderPrinting(false);
        assertEquals(wide * high, doc.getNumberOfPages());
        // In column order with high 3, pages 1 to 3 run down the first columns and page 4 tops the
        // next ones.
        assertNull(find(page(doc, 2), Color.red));
        assertNotNull(find(page(doc, high + 1), Color.red));
        // the print area limits the pages
        doc.setPrintArea(0, 0, 2, 10);
        // A small print area of the table fits on one page.
        assertEquals(1, doc.getNumberOfPages());
        // a table set after printing is laid out, header and all
        doc.setTable(table(5, 2));
        assertNotNull(find(page(doc, 1), Color.red));
    }

    /** Each page rule: shrink to fit, tile, break between components, shrink to width. */
    @Test
    void panelPageRules() {
        JPanel panel = new JPanel(null);
        Color[] colors = { Color.red, Color.green, Color.blue };
        for (int i = 0; i < 3; i++) {
            JPanel b = box(colors[i], 400, 400);
            b.setBounds(0, i * 400, 400, 400);
            panel.add(b);
        }
        // A null layout with three stacked 400x400 boxes: red, green and blue at y 0, 400 and 800,
        // 1200 pixels tall in all.
        panel.setPreferredSize(new Dimension(400, 1200));
        J2PanelPrinter doc = new J2PanelPrinter(panel);
        doc.setPageRule(J2PanelPrinter.SHRINK_TO_FIT);
        assertEquals(1, doc.getNumberOfPages());
        Rectangle blue = find(page(doc, 1), Color.blue);
        // Shrinking all 1200 pixels onto one page makes each 400-pixel box shorter than 400.
        assertTrue(blue.height < 400);

        doc.setPageRule(J2PanelPrinter.TILE);
        // A body between 600 and 800 pixels high gives two tiles at full scale and cuts green,
        // which spans 400 to 800, at the first page end.
        assertEquals(2, doc.getNumberOfPages());
        Rectangle green = find(page(doc, 1), Color.green);
        assertTrue(green.height < 400, "green cut at the page end");

        doc.setPageRule(J2PanelPrinter.BREAK_ON_COMPONENTS);
        assertEquals(3, doc.getNumberOfPages()); // a page holds one and a half boxes
        // Two whole boxes never fit on one page, so green moves whole to page 2 and blue to page
        // 3.
        assertNull(find(page(doc, 1), Color.green), "green moved whole to page 2");
        // The delta of 1 allows one pixel of rounding in the box height.
        assertEquals(400, find(page(doc, 2), Color.green).height, 1);

        doc.setPageRule(J2PanelPrinter.SHRINK_TO_WIDTH);
        J2PanelPrinter after = new J2PanelPrinter(box(Color.magenta, 100, 50));
        after.setWhiteBackground(false);
        J2FlowPrinter flow = new J2FlowPrinter(doc);
        flow.addFlowable(after);
        assertEquals(2, flow.getNumberOfPages()); // what follows stands right below the last part
        // The magenta box must stand below blue on the same page, so the flow places it right
        // after the panel's last part.
        assertTrue(find(page(flow, 2), Color.magenta).y > find(page(flow, 2), Color.blue).y);
        // The panel widened to 1200 is shrunk to the body width, and by the same factor in height;
        // the test expects it still to take two pages.
        panel.setPreferredSize(new Dimension(1200, 1200));
        doc.setComponent(panel);
        assertEquals(2, doc.getNumberOfPages());

        // The first page's panel must be exactly as wide as the body, truncated to int.
        assertEquals((int) doc.getBodyWidth(), doc.makePagePanel(J2Pageable.FIRST).getPreferredSize().width);
    }

    /**
     * The printed image keeps its 200-pixel width within 2 pixels at scale 1.0, and an ImagePanel
     * takes its preferred size from its image.
     */
    @Test
    void panelOfAnImage() {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.magenta);
        g.fillRect(0, 0, 200, 100);
        J2PanelPrinter doc = new J2PanelPrinter(image);
        assertEquals(1, doc.getNumberOfPages());
        Rectangle r = find(page(doc, 1), Color.magenta);
        assertEquals(200, r.width, 2);
        ImagePanel empty = new ImagePanel();
        empty.setImage(image);
        assertEquals(new Dimension(200, 100), empty.getPreferredSize());
        // placed in a parent and scaled: white inside its own bounds, the image centered
        empty.setScale(0.5);
        empty.setBounds(50, 50, 200, 100);
        BufferedImage shot = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        empty.paint(shot.getGraphics());
        // At scale 0.5 the 200x100 image draws at 100x50, centered at offset (50,25); painting
        // uses the panel's own origin, not the (50,50) of its bounds.
        assertEquals(new Rectangle(50, 25, 100, 50), find(shot, Color.magenta));
        // A corner outside the image is white, so the panel fills its whole area before drawing
        // the image.
        assertEquals(Color.white.getRGB(), shot.getRGB(5, 5));
    }

    /**
     * getPreferredSizeForWidth must return the requested width of 300 and must not take the panel
     * out of the frame that shows it.
     */
    @Test
    void measuringAShownPanelLeavesItInItsWindow() {
        javax.swing.JFrame window = new javax.swing.JFrame();
        JPanel shown = box(Color.red, 100, 40);
        window.getContentPane().add(shown);
        assertEquals(300, J2PanelPrinter.getPreferredSizeForWidth(300, shown).width);
        assertEquals(window.getContentPane(), shown.getParent());
        window.dispose();
    }

    /** The flow prints its items in order, each at its own scale. */
    @Test
    void flowOrderAndScales() {
        J2PanelPrinter red = new J2PanelPrinter(box(Color.red, 200, 100));
        J2PanelPrinter blue = new J2PanelPrinter(box(Color.blue, 200, 100));
        red.setWhiteBackground(false);
        blue.setWhiteBackground(false);
        blue.setScale(0.5);
        J2FlowPrinter flow = new J2FlowPrinter(red);
        flow.addFlowable(new VerticalGap(1.0));
        flow.addFlowable(new HorizontalLine(4, 6, 0, Color.green));
        flow.addFlowable(blue);
        flow.addFlowable(blue); // not added twice
        assertEquals(1, flow.getNumberOfPages());
        BufferedImage img = page(flow, 1);
        Rectangle r = find(img, Color.red);
        Rectangle g = find(img, Color.green);
        Rectangle b = find(img, Color.blue);
        // A VerticalGap of 1.0 must leave at least 72 pixels between the red box and the green
        // line, an inch at 72 units per inch at scale 1.0.
        assertTrue(r.y + r.height + 72 <= g.y, "gap of an inch before the line");
        // The line ends before blue starts, which keeps the order the items were added in.
        assertTrue(g.y + g.height <= b.y);
        // Blue, drawn at half scale, must measure 100x50 within 2 pixels.
        assertEquals(100, b.width, 2);
        assertEquals(50, b.height, 2);

        // a flow of text and a table goes over pages
        J2FlowPrinter long1 = new J2FlowPrinter();
        long1.addFlowable(new J2TextPrinter(TestSupport.lines(100)));
        long1.addFlowable(new J2TablePrinter(table(60, 3)));
        assertTrue(long1.getNumberOfPages() >= 3);
        // The table comes last, so its red header shows on the flow's last page.
        assertNotNull(find(page(long1, long1.getNumberOfPages()), Color.red));
    }

    @Test
    void labelsAsFootersKeepTheirText() {
        J2Label label = new J2Label("x");
        assertEquals("x", label.getText());
        assertEquals("Footer text", new J2Label("Footer text", JLabel.CENTER).getText());
        J2TextPrinter doc = new J2TextPrinter("text");
        doc.setCenterFooter(label);
        assertTrue(ink(page(doc, 1)) > 0);
    }
}
