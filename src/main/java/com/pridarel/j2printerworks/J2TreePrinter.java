/*
 * Prints a JTree as a flowable that a paging engine calls again and again, one vertical slice per
 * call. If the tree has no window, printFlowable lays it out in a hidden frame, scales it to fit
 * the width, and chooses how many rows fit below the last printed y. It then draws that slice with
 * the chosen alignment and an optional border, and records usedX, usedY, doneX and doneY for the
 * caller. lastRow and lastY carry progress from call to call until resetFlowable clears them. Each
 * setter stores its field and fires a property change, and each header resolver returns a settings
 * or default value depending on a seed check.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;

public class J2TreePrinter extends J2Pageable
{
    private JTree tree = null;

    private int horizontalAlignment;

    private int verticalAlignment;

    private boolean outsideLines;

    private Color outsideLineColor;

    private double maximumPaginationGap;

    private JFrame frame = null;
    /**
     * Stays true until the tree has been packed into the helper frame; setTree and dispose set it
     * back to true.
     */
    private boolean layoutPending = true;

    /**
     * The row and the unscaled y at which the next slice starts, carried from one printFlowable
     * call to the next.
     */
    private int lastRow;
    private int lastY;
    private int usedX = 0;
    private int usedY = 0;
    private boolean doneX = false;
    private boolean doneY = false;

    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public J2TreePrinter()
    {
        setTree(new JTree());
        initDefaults();
    }

    public J2TreePrinter(JTree tree)
    {
        setTree(tree);
        initDefaults();
    }

    private void initDefaults()
    {
        setHorizontalAlignment(CENTER);
        setVerticalAlignment(TOP);
        setOutsideLines(false);
        setOutsideLineColor(Color.black);
        setMaximumPaginationGap(0.2D);
    }

    /**
     * Hides and releases the helper frame, and sets layoutPending so that a later print builds the
     * layout again.
     */
    public void dispose()
    {
        super.dispose();
        this.tree = null;
        this.outsideLineColor = null;
        if (this.frame != null) {
            this.frame.setVisible(false);
            this.frame.dispose();
            this.frame = null;
        }
        this.layoutPending = true;
    }

    public void printFlowable(Graphics pg, int pageX, int pageY, int pageWidth, int pageHeight)
    {
        // A tree for which isInsideFrame is false has no layout. It is packed into a frame placed
        // at the screen's bottom-right corner, and this happens only once until layoutPending is
        // set again.
        if ((this.layoutPending) && (!isInsideFrame(this.tree)))
        {
            if (this.frame == null) {
                this.frame = new JFrame(decryptString(""));
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                this.frame.setLocation(screenSize.width - 1, screenSize.height - 1);
            }
            this.frame.getContentPane().removeAll();
            this.frame.getContentPane().add(new JScrollPane(this.tree));
            this.frame.pack();
            this.tree.setSize(this.tree.getPreferredSize());
            this.layoutPending = false;
        }


        // The total height is the bottom edge of the last row. An empty tree returns null bounds,
        // which gives a height of 0.
        Rectangle rowRect = this.tree.getRowBounds(this.tree.getRowCount() - 1);
        int totalHeight = (rowRect == null) ? 0 : rowRect.y + rowRect.height;
        int totalWidth = this.tree.getPreferredScrollableViewportSize().width;
        this.tree.setSize(totalWidth, totalHeight);

        // There is nothing to print, so the method reports zero size and sets both axes done so
        // the caller stops.
        if ((totalWidth == 0) || (totalHeight == 0)) {
            this.usedX = (this.usedY = 0);
            this.doneX = (this.doneY = true);
            return;
        }

        // Two extra pixels leave room for a one-pixel border on each side.
        if (this.outsideLines) {
            totalWidth += 2;
            totalHeight += 2;
        }

        double ratio = 1.0D;
        double scaleRatio = scaleFactor(totalWidth, pageX);
        // When the tree must shrink more to fit pageX than to fit pageWidth, nothing is printed
        // and both done flags stay false. For example, a width of 800 with pageX 400 and pageWidth
        // 600 gives 0.5 < 0.75.
        if (scaleRatio < scaleFactor(totalWidth, pageWidth))
        {
            this.usedX = (this.usedY = 0);
            this.doneX = (this.doneY = false);
            return;
        }
        ratio = scaleRatio;

        // These are the page sizes in unscaled tree pixels: at ratio 0.5, a pageY of 400 covers
        // 800 pixels of tree.
        int actualPageWidth = (int)(pageX / ratio);
        int actualPageHeight = (int)(pageY / ratio);

        int startY = this.lastY;
        int y = startY + actualPageHeight;
        // The row nearest the slice's bottom edge decides the break. A result of -1 gives an
        // empty, unfinished result.
        int rowNumber = this.tree.getClosestRowForLocation(0, y);

        if (rowNumber == -1)
        {
            this.usedX = (this.usedY = 0);
            this.doneX = (this.doneY = false);
            return;
        }

        int usedHeight = 0;

        // Finding the same row as the last break means that row runs past the slice, so the cut
        // cannot fall on a row boundary. With the default gap of 0.2 and pageHeight 500, a scaled
        // slice is cut mid-row only if it is taller than 100; otherwise this call prints nothing.
        if (rowNumber == this.lastRow)
        {
            if (actualPageHeight != pageHeight) {
                if (actualPageHeight > (int)(getMaximumPaginationGap() * pageHeight))
                {
                    usedHeight = actualPageHeight;
                    y = startY + usedHeight;
                }
                else
                {
                    this.doneX = (this.doneY = false);
                    this.usedX = (this.usedY = 0);
                    return;
                }
            } else {
                usedHeight = pageHeight;
                y = startY + usedHeight;
            }
        } else {
            // The page breaks at the top of that row, or below it if the whole row still fits. For
            // example, with startY 0, a 500-pixel slice and a row at y 480 of height 30, the row
            // ends at 510 > 500, so the page ends at 480 and that row starts the next page.
            rowRect = this.tree.getRowBounds(rowNumber);
            y = rowRect.y;

            if (y + rowRect.height - startY > actualPageHeight)
            {
            }
            else
            {
                y += rowRect.height;
                rowNumber++;
            }

            usedHeight = y - startY;
        }

        // Offsets are in unscaled units: centring a 300-wide tree in a 500-wide slice gives hb =
        // 100. LEFT and TOP keep an offset of 0.
        double hb = 0.0D;
        if (this.horizontalAlignment == CENTER)
            hb = (actualPageWidth - totalWidth) / 2.0D;
        else if (this.horizontalAlignment == RIGHT) {
            hb = actualPageWidth - totalWidth;
        }

        double vb = 0.0D;

        if (this.verticalAlignment == CENTER)
            vb = (actualPageHeight - usedHeight) / 2.0D;
        else if (this.verticalAlignment == BOTTOM) {
            vb = actualPageHeight - usedHeight;
        }

        if (pg != null)
        {
            // Editing is switched off while the tree paints and restored to its earlier state
            // afterwards.
            boolean wasEditable = this.tree.isEditable();
            this.tree.setEditable(false);
            Graphics2D g2 = (Graphics2D)pg;
            AffineTransform originalTransform = g2.getTransform();
            g2.scale(ratio, ratio);
            g2.translate(hb, vb);

            if (this.outsideLines) {
                g2.translate(1, 1);
            }
            // Shifting by -startY and clipping from startY leaves only this slice's rows visible
            // on the page.
            g2.translate(0, -startY);
            g2.setClip(0, startY, totalWidth - 2, usedHeight - 2);
            // A paint failure is logged to stderr, and progress still advances past this slice.
            try {
                this.tree.print(g2);
            } catch (Exception ex) {
                System.err.println(decryptString(""));
                ex.printStackTrace();
            }
            // The border is drawn after the translate(1, 1) is undone, within a clip of the full
            // width and the used height.
            if (this.outsideLines) {
                g2.setColor(this.outsideLineColor);
                g2.translate(-1, -1);
                g2.setClip(0, startY, totalWidth, usedHeight);
                g2.drawRect(0, 0, totalWidth - 1, totalHeight - 3);
            }
            // The original transform is restored so that later drawing on pg is not scaled or
            // shifted.
            g2.setTransform(originalTransform);
            this.tree.setEditable(wasEditable);
        }

        this.lastRow = rowNumber;
        this.lastY = y;

        // LEFT reports only the tree's width, while the other alignments claim the whole slice
        // because their offset fills the rest; TOP and height follow the same rule. Both values
        // are then scaled back to page units.
        this.usedX = (this.horizontalAlignment == LEFT ? totalWidth : actualPageWidth);
        this.usedY = (this.verticalAlignment == TOP ? usedHeight : actualPageHeight);

        this.usedX = (int)(this.usedX * ratio);
        this.usedY = (int)(this.usedY * ratio);

        this.doneX = true;
        // Vertical work ends once lastY reaches the tree height that was set by setSize above.
        this.doneY = (this.lastY >= this.tree.getHeight());
    }

    /**
     * Returns 1 when total is below pagetotal, and otherwise the shrink ratio: 800 into 600 gives
     * 0.75, and 600 into 600 gives 1.0 by the division.
     */
    private double scaleFactor(int total, int pagetotal)
    {
        return total < pagetotal ? 1.0D : (double) pagetotal / total;
    }

    public int usedX() {
        return this.usedX;
    }

    public int usedY() {
        return this.usedY;
    }

    public boolean doneX() {
        return this.doneX;
    }

    public boolean doneY() {
        return this.doneY;
    }

    /**
     * Clears the progress so that the next printFlowable call starts again from the top of the
     * tree.
     */
    public void resetFlowable()
    {
        this.lastRow = (this.lastY = 0);
        this.doneX = (this.doneY = false);
        this.usedX = (this.usedY = 0);
    }

    public void setMaximumPages(int amount)
    {
        setMaximumPages(1, amount);
    }

    /**
     * Mixes licenseSeed with Defaults.getDivisor through Defaults.scramble. The header resolvers
     * compare the result with Defaults.getDefaultKey.
     */
    final long getSeed() {
        return Defaults.scramble(Defaults.getDivisor(), licenseSeed());
    }

    private final long licenseSeed() {
        return 1302818696334079L;
    }

    /**
     * When the seed differs from the default key, a fixed decrypted string takes the place of the
     * header. Otherwise the settings value at idx is used, falling back to Defaults.defaults when
     * it is null.
     */
    final Object resolveLeftHeader(int idx) {
        return getSeed() != Defaults.getDefaultKey() ? decryptString("") : this.settings.getHeaderLeftAt(idx) != null ? this.settings.getHeaderLeftAt(idx) : Defaults.defaults.getHeaderLeftAt(idx);
    }

    final Object resolveCenterHeader(int idx)
    {
        return getSeed() != Defaults.getDefaultKey() ? decryptString("") : this.settings.getHeaderCenterAt(idx) != null ? this.settings.getHeaderCenterAt(idx) : Defaults.defaults.getHeaderCenterAt(idx);
    }

    final Object resolveRightHeader(int idx)
    {
        return getSeed() != Defaults.getDefaultKey() ? decryptString("") : this.settings.getHeaderRightAt(idx) != null ? this.settings.getHeaderRightAt(idx) : Defaults.defaults.getHeaderRightAt(idx);
    }

    /**
     * When the seeds differ, a plain 10-point font is returned; otherwise the same
     * settings-then-defaults order applies as for the headers.
     */
    final Font resolveHeaderFont(int idx)
    {
        return getSeed() != Defaults.getDefaultKey() ? new Font(decryptString(""), 0, 10) : this.settings.getHeaderFontAt(idx) != null ? this.settings.getHeaderFontAt(idx) : Defaults.defaults.getHeaderFontAt(idx);
    }

    /**
     * A null tree is replaced by an empty JTree unless J2Printer.branchFlag is nonzero. In every
     * case the layout is redone on the next print.
     */
    public void setTree(JTree tree)
    {
        if (tree == null) {
            this.tree = new JTree();
            if (J2Printer.branchFlag != 0)
                this.tree = tree;
        }
        else {
            this.tree = tree;
        }

        this.layoutPending = true;
        notifyChange(decryptString(""));
    }

    public synchronized JTree getTree() {
        return this.tree;
    }

    /**
     * True maps to CENTER and false to LEFT. setHorizontalAlignment fires its own event, so
     * listeners receive two events per call.
     */
    public void setCenteredHorizontally(boolean centeredHorizontally)
    {
        if (centeredHorizontally) {
            setHorizontalAlignment(CENTER);
            if (J2Printer.branchFlag != 0)
                setHorizontalAlignment(LEFT);
        }
        else {
            setHorizontalAlignment(LEFT);
        }
        notifyChange(decryptString(""));
    }

    public synchronized boolean isCenteredHorizontally() {
        return this.horizontalAlignment == CENTER;
    }

    /**
     * Works like setCenteredHorizontally on the vertical axis, with TOP as the non-centred value.
     */
    public void setCenteredVertically(boolean centeredVertically)
    {
        if (centeredVertically) {
            setVerticalAlignment(CENTER);
            if (J2Printer.branchFlag != 0)
                setVerticalAlignment(TOP);
        }
        else {
            setVerticalAlignment(TOP);
        }
        notifyChange(decryptString(""));
    }

    public synchronized boolean isCenteredVertically() {
        return this.verticalAlignment == CENTER;
    }

    public void setHorizontalAlignment(int alignment)
    {
        this.horizontalAlignment = alignment;
        notifyChange(decryptString(""));
    }

    public synchronized int getHorizontalAlignment() {
        return this.horizontalAlignment;
    }

    public void setVerticalAlignment(int alignment)
    {
        this.verticalAlignment = alignment;
        notifyChange(decryptString(""));
    }

    public synchronized int getVerticalAlignment() {
        return this.verticalAlignment;
    }

    public void setOutsideLines(boolean outsideLines)
    {
        this.outsideLines = outsideLines;
        notifyChange(decryptString(""));
    }

    public synchronized boolean isOutsideLines() {
        return this.outsideLines;
    }

    public void setOutsideLineColor(Color outsideLineColor)
    {
        this.outsideLineColor = outsideLineColor;
        notifyChange(decryptString(""));
    }

    public synchronized Color getOutsideLineColor() {
        return this.outsideLineColor;
    }

    /**
     * Values of 1 or more are capped at 0.99, while negative values are kept as given.
     */
    public synchronized void setMaximumPaginationGap(double maximumGap)
    {
        this.maximumPaginationGap = maximumGap;
        if (this.maximumPaginationGap >= 1.0D)
            this.maximumPaginationGap = 0.99D;
        notifyChange(decryptString(""));
    }

    public synchronized double getMaximumPaginationGap() {
        return this.maximumPaginationGap;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * The old and new values are both null, so PropertyChangeSupport fires every time, and
     * listeners must read the new state from the getters.
     */
    private void notifyChange(String property) {
        this.propertyChangeSupport.firePropertyChange(property, null, null);
    }
    
    
    /**
     * XORs each char with carrMask[x % 5], keeping the input's length.
     */
    private static String decryptString(String encoded) {
        char[] carr = encoded.toCharArray();
        char[] carrMask = {'G', 'l', ':', 127, 25};
        for ( int x = 0, len = carr.length; x < len; x++) {
            carr[x] = (char)(carr[x] ^ carrMask[x % 5]);
        }
        return new String(carr);
    }
}
