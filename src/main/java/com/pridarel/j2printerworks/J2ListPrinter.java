package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * The J2ListPrinter class will print a JList.
 */

public class J2ListPrinter extends J2Pageable {
      
    private JList list = null;
    private int horizontalAlignment;
    private int verticalAlignment;
    private boolean outsideLines;
    private Color outsideLineColor;
    private double maximumPaginationGap;
    // transients
    private JFrame frame = null;
    private boolean needsRebuild = true;
    private int lastIndex;
    private int yOffset;
    private int usedWidth = 0;
    private int usedHeight = 0;
    private boolean xDone = false;
    private boolean yDone = false;
    // property change listeners
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
    
    /**
     * Construct a new J2ListPrinter.  Set list to an empty JList.
     */

    public J2ListPrinter() {
        setList(new JList());
        initDefaults();
    }
    
    /**
     * Construct a new J2ListPrinter.
     * @param list The list to print.
     */

    public J2ListPrinter(final JList list) {
        setList(list);
        initDefaults();
    }
    
    private void initDefaults() {
        setHorizontalAlignment(CENTER);
        setVerticalAlignment(TOP);
        setOutsideLines(false);
        setOutsideLineColor(Color.black);
        setMaximumPaginationGap(0.2);
    }

    public void dispose() {
        super.dispose();
        list = null;
        outsideLineColor = null;
        if (frame != null) {
            frame.setVisible(false);
            frame.dispose();
            frame = null;
        }
        needsRebuild = true;
    }
    
    public void printFlowable(final Graphics graphicsContext, int usableX, int usableY, final int totalX, final int totalY) {
        if (needsRebuild && isInsideFrame(list) == false) {
            if (frame == null) {
                frame = new JFrame(decode(""));
                final Dimension homeSize = Toolkit.getDefaultToolkit().getScreenSize();
                frame.setLocation(homeSize.width - 1, homeSize.height - 1);
            }
            frame.getContentPane().removeAll();
            frame.getContentPane().add(new JScrollPane(list));
            frame.pack();
            list.setSize(list.getPreferredSize());
            needsRebuild = false;
        }
        Dimension size = list.getPreferredSize();
        int componentWidth = size.width;
        int componentHeight = size.height;
        if (componentWidth == 0 || componentHeight == 0) {
            usedWidth = 0;
            usedHeight = 0;
            xDone = true;
            yDone = true;
            return;
        }
        if (outsideLines) {
            componentWidth += 2;
            componentHeight += 2;
        }
        double scaleFactor = scaleFor(componentWidth, usableX);
        if (scaleFactor < scaleFor(componentWidth, totalX)) {
            // fits better on a new sheet than in this area
            usedWidth = 0;
            usedHeight = 0;
            xDone = false;
            yDone = false;
            return;
        }
        // adjust usable sizes to new scale
        usableX /= scaleFactor;
        usableY /= scaleFactor;
        // go on from last drawn value
        int topY = yOffset;
        // find last one that will fit in usableY from yOffset
        int lastY = usableY + topY;
        int pageLastIndex = list.locationToIndex(new Point(0, lastY));
        if (lastY >= size.height) {
            pageLastIndex = list.getModel().getSize() - 1;
        }
        if (pageLastIndex == -1) {
            // no cell found at this position
            usedWidth = 0;
            usedHeight = 0;
            xDone = false;
            yDone = false;
            return;
        }
        int h = 0;
        if (lastIndex == pageLastIndex) {
            // no further cell fits in this area
            if (usableY == totalY || usableY > (int) (getMaximumPaginationGap() * totalY)) {
                h = usableY;
            } else {
                yDone = false;
                xDone = false;
                usedHeight = 0;
                usedWidth = 0;
                return;
            }
        } else {
            // at least one more cell fits in this area
            final Rectangle rectangle = list.getCellBounds(pageLastIndex, pageLastIndex);
            lastY = rectangle.y;
            if (lastY + rectangle.height - topY <= usableY) {
                lastY += rectangle.height;
            }
            h = lastY - topY;
        }
        // determine horizontal start position (0 center, 1 right)
        double startX = 0;
        if (horizontalAlignment == CENTER) {
            startX = (usableX - componentWidth) / 2.0;
        } else if (horizontalAlignment == RIGHT) {
            startX = (usableX - componentWidth);
        }
        // determine vertical start position (0 center, 1 bottom)
        double startY = 0;
        if (verticalAlignment == CENTER) {
            // h is the height used on this page
            startY = (usableY - h) / 2.0;
        } else if (verticalAlignment == BOTTOM) {
            startY = usableY - h;
        }
        // do scaling and draw the image if we have a real graphics context
        if (graphicsContext != null) {
            final Graphics2D g2 = (Graphics2D)graphicsContext;
            final AffineTransform baseTransform = g2.getTransform();
            g2.scale(scaleFactor, scaleFactor);
            g2.translate(startX, startY);
            if (outsideLines) {
                g2.translate(1, 1);
            }
            g2.translate(0, -topY);
            g2.setClip(0, topY, componentWidth - 2, h - 2);
            try {
                list.print(g2);
            } catch (final Exception e) {
                System.err.println(decode(""));
                e.printStackTrace();
            }
            if (outsideLines) {
                g2.setColor(outsideLineColor);
                g2.translate(-1, -1);
                g2.setClip(0, topY, componentWidth, h);
                g2.drawRect(0, 0, componentWidth - 1, componentHeight - 3);
            }
            g2.setTransform(baseTransform);
        }
        // calculate consumed parameters
        usedWidth = (horizontalAlignment == LEFT)? componentWidth : usableX;
        usedHeight = (verticalAlignment == TOP)? h : usableY;
        // must change usedWidth by scale factor.
        usedWidth *= scaleFactor;
        usedHeight *= scaleFactor;
        xDone = true;
        yDone = (lastY >= size.height);
        lastIndex = pageLastIndex;
        yOffset = lastY;
    }
    
    private double scaleFor(int areaSize, int usableSide) {
        return (areaSize < usableSide)? 1.0 : usableSide / (double)areaSize;
    }
    
    public int usedX() {
        return usedWidth;
    }
    
    public int usedY() {
        return usedHeight;
    }
    
    public boolean doneX() {
        return xDone;
    }
    
    public boolean doneY() {
        return yDone;
    }
    
    public void resetFlowable() {
        lastIndex = 0;
        yOffset = 0;
        yDone = xDone = false;
        usedWidth = usedHeight = 0;
    }

    public void setMaximumPages(int n) {
        setMaximumPages(1, n);
    }

    // header values fall back to a fixed text when the key check fails
    final long getSeed() {
        return Defaults.scramble(Defaults.getDivisor(), key());
    }

    private final long key() {
        return 1302818696334079L;
    }

    final Object resolveLeftHeader(int p) {
        return (getSeed() != Defaults.getDefaultKey())? decode(""): settings.getHeaderLeftAt(p) != null ? settings.getHeaderLeftAt(p) : Defaults.defaults.getHeaderLeftAt(p);
    }

    final Object resolveCenterHeader(int p) {
        return (getSeed() != Defaults.getDefaultKey())? decode(""): settings.getHeaderCenterAt(p) != null ? settings.getHeaderCenterAt(p) : Defaults.defaults.getHeaderCenterAt(p);
    }

    final Object resolveRightHeader(int p) {
        return (getSeed() != Defaults.getDefaultKey())? decode(""): settings.getHeaderRightAt(p) != null ? settings.getHeaderRightAt(p) : Defaults.defaults.getHeaderRightAt(p);
    }

    final Font resolveHeaderFont(int p) {
        return (getSeed() != Defaults.getDefaultKey())? new Font(decode(""), Font.PLAIN, 10): settings.getHeaderFontAt(p) != null ? settings.getHeaderFontAt(p) : Defaults.defaults.getHeaderFontAt(p);
    }
    
    /**
     * Set the JList to print.  If the list to set is null, a new one is created.
     *
     * @param theList The list to print.
     */

    public void setList(final JList theList) {
        if (theList == null) {
            list = new JList();
            if (J2Printer.branchFlag != 0) {
                list = theList;
            }
        } else {
            list = theList;
        }
        needsRebuild = true;
        firePropertyChanged(decode(""));
    }
     
    /**
     * Get the JList for printing.  @return the JList that this object is printing.
     */

    public synchronized JList getList() {
        return list;
    }

    /**
     * Set the list to be centered horizontally. Setting centered to <code>false</code> aligns
     * the list to the left.
     */

    public void setCenteredHorizontally(final boolean theCentered) {
        if (theCentered) {
            setHorizontalAlignment(CENTER);
            if (J2Printer.branchFlag != 0) {
                setHorizontalAlignment(LEFT);
            }
        } else {
            setHorizontalAlignment(LEFT);
        }
        firePropertyChanged(decode(""));
    }
    
    /**
     * Get the list centered horizontally status.  @return true if the list is horizontally centered.
     */

    public synchronized boolean isCenteredHorizontally() {
        return horizontalAlignment == CENTER;
    }
    
    /**
     * Set the list to be centered vertically. Setting centered to <code>false</code> aligns
     * the list to the top.
     */

    public void setCenteredVertically(final boolean theCentered) {
        if (theCentered) {
            setVerticalAlignment(CENTER);
            if (J2Printer.branchFlag != 0) {
                setVerticalAlignment(TOP);
            }
        } else {
            setVerticalAlignment(TOP);
        }
        firePropertyChanged(decode(""));
    }
    
    /**
     * Get the list centered vertically status.  @return true if the list is vertically centered.
     */

    public synchronized boolean isCenteredVertically() {
        return verticalAlignment == CENTER;
    }

    /**
     * Set the horizontal alignment for the list: -1 left, 0 center, 1 right.
     */

    public void setHorizontalAlignment(final int newAlign) {
        horizontalAlignment = newAlign;
        firePropertyChanged(decode(""));
    }
    
    /**
     * Get the horizontal alignment of the list.  @return -1 left, 0 center, 1 right.
     */

    public synchronized int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Set the vertical alignment for the list: -1 top, 0 center, 1 bottom.
     */

    public void setVerticalAlignment(final int newAlign) {
        verticalAlignment = newAlign;
        firePropertyChanged(decode(""));
    }
    
    /**
     * Get the vertical alignment of the list.  @return -1 top, 0 center, 1 bottom.
     */

    public synchronized int getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Set whether to print lines around the list.   @param value True if lines are to be printed.
     */

    public void setOutsideLines(final boolean value) {
        outsideLines = value;
        firePropertyChanged(decode(""));
    }
    
    /**
     * Get whether lines will be printed around the list.  @return True if lines will be printed.
     */

    public synchronized boolean isOutsideLines() {
        return outsideLines;
    }
    
    /**
     * Set the line color for the outlining rectangle.
     */

    public void setOutsideLineColor(final Color newColor) {
        outsideLineColor = newColor;
        firePropertyChanged(decode(""));
    }

    /**
     * Get the line color for the outlining rectangle.   @return the line color
     */

    public synchronized Color getOutsideLineColor() {
        return outsideLineColor;
    }
    
    public synchronized void setMaximumPaginationGap(double p) {
        maximumPaginationGap = p;
        if (maximumPaginationGap >= 1) {
            maximumPaginationGap = .99;
        }
        firePropertyChanged(decode(""));
    }

    public synchronized double getMaximumPaginationGap() {
        return maximumPaginationGap;
    }
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    private void firePropertyChanged(String property) {
        changeSupport.firePropertyChange(property, null, null);
    }

    private static String decode(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0, ll = buf.length; i < ll; i++) {
            buf[i] ^= "\"Ui\25O".charAt(i % 5);
        }
        return new String(buf);
    }
    
}
