/*
 * Prints one AWT or Swing component, or an image wrapped in an ImagePanel, as a flowing body that
 * can span pages, using one of four page rules: shrink to fit, shrink to width, tile, or break
 * between child components. Each printFlowable call prints one slice into the given space and
 * advances printOffset. It leaves usedX, usedY, doneX and doneY describing that slice for the
 * caller. resetFlowable creates printOffset, so it must run before the first printFlowable call
 * and again after dispose. The setters store options and fire a property change; a component not
 * already in a frame is laid out once in an off-screen JFrame before printing.
 */
package com.pridarel.j2printerworks;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.geom.AffineTransform;

import javax.swing.JComponent;

public class J2PanelPrinter extends J2Pageable {

  /**
   * Holds one of the four rule constants below and selects the branch in printFlowable; any other
   * value matches neither branch, so printFlowable leaves the result fields as they were.
   */
  private int pageRule;

  public static final int SHRINK_TO_FIT = 0;
  public static final int TILE = 1;
  public static final int BREAK_ON_COMPONENTS = 2;
  public static final int SHRINK_TO_WIDTH = 3;
  private java.awt.Component component = null;
  private boolean whiteBackground = true;
  private int horizontalAlignment;
  private int verticalAlignment;
  private boolean outsideLines;
  private java.awt.Color outsideLineColor;
  /**
   * When the space left for a slice is below this fraction of the body, printFlowable prints
   * nothing and reports nothing used, which defers the slice; with 0.2 and a body height of 700
   * the threshold is 140.
   */
  private double maximumPaginationGap; // fraction of body width or height
  /**
   * Off-screen frame used only to lay out a component that is not already inside a frame; it is
   * created on first use and released by dispose.
   */
  private javax.swing.JFrame frame = null;
  /**
   * Set by setComponent and dispose, and cleared once the off-screen layout has run, so layout
   * happens once per component.
   */
  private boolean layoutPending = true;
  /**
   * Top-left corner, in component coordinates, of the part not yet printed; it stays null until
   * resetFlowable runs.
   */
  private java.awt.Point printOffset;
  /**
   * Space taken by the last slice in page units, read through usedX and usedY.
   */
  private int usedWidth = 0;
  private int usedHeight = 0;
  /**
   * Whether the last slice reached the right and bottom edges, read through doneX and doneY.
   */
  private boolean xDone = false;
  private boolean yDone = false;
  private java.beans.PropertyChangeSupport propertySupport = new java.beans.PropertyChangeSupport(
      this);

  public J2PanelPrinter() {
    super();
    // Starts with an empty panel, so printing before setComponent produces nothing.
    setComponent(new javax.swing.JPanel());
    applyDefaults();
  }

  public J2PanelPrinter(java.awt.Component c) {
    super();
    setComponent(c);
    applyDefaults();
  }

  public J2PanelPrinter(java.awt.Image i) {
    super();
    setComponent(new ImagePanel(i));
    applyDefaults();
  }

  /**
   * Every setter here fires a change event, but no listener can be registered yet during
   * construction.
   */
  private void applyDefaults() {
    setWhiteBackground(true);
    setHorizontalAlignment(CENTER);
    setVerticalAlignment(TOP);
    setOutsideLines(false);
    setOutsideLineColor(java.awt.Color.black);
    setMaximumPaginationGap(0.2);
    setPageRule(SHRINK_TO_FIT);
  }

  /**
   * After this, printOffset is null, so resetFlowable must run again before printing, and
   * layoutPending forces a fresh layout.
   */
  public void dispose() {
    super.dispose();
    component = null;
    outsideLineColor = null;
    if (frame != null) {
      frame.setVisible(false);
      frame.dispose();
      frame = null;
    }
    layoutPending = true;
    printOffset = null;
  }

  /*
   * Lays the component out at the given width and returns that width together
   * with the lowest bottom edge of its children.
   */
  public static java.awt.Dimension getPreferredSizeForWidth(final int width,
      final javax.swing.JComponent jc) {
    int branch = J2Printer.branchFlag;
    javax.swing.JFrame jf = new javax.swing.JFrame();
    // The preferred size, size, parent and z-order index are saved because adding jc to the frame
    // below takes it out of its current parent.
    Dimension oldPreferredSize = jc.getPreferredSize();
    Dimension oldSize = jc.getSize();
    java.awt.Container parent = jc.getParent();
    int index = (parent == null) ? -1 : parent.getComponentZOrder(jc);
    // The width is fixed while the preferred height is left unbounded, so pack lays the children
    // out at exactly this width.
    jc.setPreferredSize(new java.awt.Dimension(width, Integer.MAX_VALUE));
    jf.getContentPane().add(jc);
    jf.pack();
    Component[] children = jc.getComponents();
    // Starts at -1, so a component with no children yields a height of -1.
    int h = -1;
    int n = 0;
    int checkBound;
    // With branchFlag zero, checkBound starts at 1, so each pass first tests n against the child
    // count; each child is visited once and its bottom edge is kept if it is the largest so far.
    if (branch != 0) {
      checkBound = 0;
    } else {
      checkBound = 1;
    }
    while (true) {
      Component comp;
      if (checkBound != 0) {
        if (n < children.length) {
          checkBound = 0;
          continue;
        }
        // The original sizing is restored before the frame is disposed, so only the measured
        // height escapes this method.
        jc.setPreferredSize(oldPreferredSize);
        jc.setSize(oldSize);
        comp = jf;
        if (branch == 0) {
          ((Window) comp).dispose();
          if (parent != null) {
            parent.add(jc, index); // back into the window it was shown in
          }
          // For children whose bottom edges are at 40 and 95, this returns (width, 95).
          return new java.awt.Dimension(width, h);
        }
      } else {
        comp = children[n];
      }
      Rectangle bounds = comp.getBounds();
      int bottom = bounds.y + bounds.height;
      if (bottom > h) {
        h = bottom;
      }
      n++;
      checkBound = 1;
    }
  }

  // Resizes the container so that it encloses all of its children.
  public void setSizeToFit(java.awt.Container c, boolean goodLayout) {
    int branch = J2Printer.branchFlag;
    Rectangle wholeRect;
    // With goodLayout, the union starts from the container's own bounds. Otherwise it starts from
    // an empty rectangle at the origin, so the result runs from (0,0) to the farthest child edge.
    if (goodLayout) {
      wholeRect = c.getBounds();
      if (branch != 0) {
        wholeRect = new java.awt.Rectangle(0, 0, 0, 0);
      }
    } else {
      wholeRect = new java.awt.Rectangle(0, 0, 0, 0);
    }
    int n = 0;
    int checkBound;
    if (branch != 0) {
      checkBound = 0;
    } else {
      checkBound = 1;
    }
    while (true) {
      Component child;
      if (checkBound != 0) {
        if (n < c.getComponentCount()) {
          checkBound = 0;
          continue;
        }
        // Only the width and height of the union are used. Children at (10,10,50,20) and
        // (0,40,30,30) give a union of (0,0,60,70), so the size becomes 60x70.
        java.awt.Dimension dim = new java.awt.Dimension(wholeRect.width,
            wholeRect.height);
        c.setSize(dim);
        child = c;
        if (branch == 0) {
          // Preferred size can only be set on a JComponent, so plain AWT containers get their size
          // alone.
          if (child instanceof JComponent) {
            ((JComponent) c).setPreferredSize(dim);
          }
          return;
        }
      } else {
        child = c.getComponent(n);
      }
      wholeRect = wholeRect.union(child.getBounds());
      n++;
      checkBound = 1;
    }
  }

  public javax.swing.JPanel makePagePanel(int page) {
    javax.swing.JPanel jp = new javax.swing.JPanel();
    // Uses the body width and that page's body height, truncated to int, so the panel matches one
    // page's printable area.
    int w = (int) getBodyWidth();
    int h = (int) getBodyHeight(page);
    java.awt.Dimension dim = new java.awt.Dimension(w, h);
    jp.setSize(dim);
    jp.setPreferredSize(dim);
    return jp;
  }

  /**
   * availWidth and availHeight bound this slice. bodyWidth and bodyHeight are the reference sizes
   * for the shrink comparison and the pagination gap tests.
   */
  public void printFlowable(java.awt.Graphics g, int availWidth,
      int availHeight, int bodyWidth, int bodyHeight) {
    int branch = J2Printer.branchFlag;
    // Layout happens only once per component, and only when isInsideFrame reports false and the
    // component is not itself a Frame.
    if (layoutPending && !isInsideFrame(component)
        && !(component instanceof java.awt.Frame)) {
      // lay the component out in an off-screen frame
      if (frame == null) {
        frame = new javax.swing.JFrame(decode(""));
        java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit()
            .getScreenSize();
        // The frame is placed at the bottom-right corner of the screen and is never made visible
        // here; pack alone is enough to make it displayable for layout.
        frame.setLocation(dim.width - 1, dim.height - 1);
      }
      frame.getContentPane().removeAll();
      frame.getContentPane().add(new javax.swing.JScrollPane(component));
      frame.pack();
      // The component is set to its full preferred size, so it can be larger than the scroll pane
      // viewport.
      component.setSize(component.getPreferredSize());
      layoutPending = false;
    }
    java.awt.Color saveColor = java.awt.Color.white;
    if (pageRule == SHRINK_TO_FIT || pageRule == SHRINK_TO_WIDTH) {
      int compWidth = component.getSize().width;
      int compHeight = component.getSize().height;
      // A component with a zero dimension has nothing to print, so it reports done in both
      // directions with nothing used.
      if (compWidth == 0 || compHeight == 0) {
        usedWidth = 0;
        usedHeight = 0;
        xDone = true;
        yDone = true;
        return;
      }
      // The outline takes one pixel on each side, so two pixels are added to each dimension.
      if (outsideLines) {
        compWidth += 2;
        compHeight += 2;
      }
      double scale = 1.0D;
      int printWidth = compWidth;
      // Only the part below the slices already printed is still to come.
      int printHeight = compHeight - printOffset.y;
      if (pageRule == SHRINK_TO_FIT) {
        // The page is shrunk to fit the whole remainder into the available space. fitRatio gives
        // 1.0 when the content is smaller than the space. For example, with a component of
        // 1000x500, available space of 500x100 and a body of 500x700, the ratio is 0.2 against 0.5
        // on an empty body. Because 0.2 is smaller, the slice is deferred.
        double ratio = Math.min(fitRatio(compWidth, availWidth),
            fitRatio(compHeight, availHeight));
        if (ratio < Math.min(fitRatio(compWidth, bodyWidth),
            fitRatio(compHeight, bodyHeight))) {
          usedWidth = 0;
          usedHeight = 0;
          xDone = false;
          yDone = false;
          return;
        }
        scale = ratio;
        // Dividing by the scale turns the available space into component units, because the
        // graphics are scaled before drawing.
        availWidth = (int) (availWidth / scale);
        availHeight = (int) (availHeight / scale);
      } else if (pageRule == SHRINK_TO_WIDTH) {
        // Only the width decides the scale, and the height is then paginated at that scale.
        double ratio = fitRatio(compWidth, availWidth);
        // This defers when the remainder will not fit and the space left is under the gap
        // threshold. With a ratio of 0.5, availHeight 100, printHeight 600 and a body height of
        // 700, 600 exceeds 200 and 100 is under 140, so the slice is deferred.
        if (printHeight > (int) (availHeight / ratio)
            && availHeight < (int) (getMaximumPaginationGap() * bodyHeight)) {
          yDone = false;
          xDone = false;
          usedHeight = 0;
          usedWidth = 0;
          return;
        }
        scale = ratio;
        availWidth = (int) (availWidth / scale);
        availHeight = (int) (availHeight / scale);
        // The slice is cut at the available height, measured in component units.
        printHeight = Math.min(printHeight, availHeight);
      }
      // Offsets are in component units because they are applied after scaling. CENTER with
      // availWidth 600 and printWidth 400 gives 100, while LEFT and TOP leave 0.
      double offsetX = 0.0D;
      if (horizontalAlignment == CENTER) {
        offsetX = (availWidth - printWidth) / 2.0D;
      } else if (horizontalAlignment == RIGHT) {
        offsetX = availWidth - printWidth;
      }
      double offsetY = 0.0D;
      if (verticalAlignment == CENTER) {
        offsetY = (availHeight - printHeight) / 2.0D;
      } else if (verticalAlignment == BOTTOM) {
        offsetY = availHeight - printHeight;
      }
      if (g != null) {
        Graphics2D g2 = (Graphics2D) g;
        // The caller's transform is saved and restored at the end, so later drawing on g is not
        // affected by the scale and translations.
        AffineTransform tempTransform = g2.getTransform();
        g2.scale(scale, scale);
        g2.translate(offsetX, offsetY);
        if (outsideLines) {
          g2.translate(1, 1);
        }
        // The translation puts printOffset at the drawing origin, and the clip keeps only the
        // current slice in component coordinates.
        g2.translate(-printOffset.x, -printOffset.y);
        g2.setClip(printOffset.x, printOffset.y, printWidth, printHeight);
        // The background is forced to white only while printing and is restored afterwards.
        if (whiteBackground) {
          saveColor = component.getBackground();
          component.setBackground(java.awt.Color.white);
        }
        try {
          component.print(g2);
        } catch (Exception ex) {
          System.err.println(
              decode(""));
          ex.printStackTrace();
        }
        if (whiteBackground) {
          component.setBackground(saveColor);
        }
        // The one-pixel shift is undone and the clip is widened by one pixel up and left. The
        // rectangle then traces the whole component, and only the part inside this slice's clip
        // shows.
        if (outsideLines) {
          g2.setColor(outsideLineColor);
          g2.translate(-1, -1);
          g2.setClip(printOffset.x - 1, printOffset.y - 1, printWidth + 1,
              printHeight + 1);
          g2.drawRect(0, 0, compWidth - 1, compHeight - 1);
        }
        g2.setTransform(tempTransform);
      }
      // printWidth is the full component width here and printOffset.x stays 0, so xDone holds
      // whenever it is computed; yDone holds once the slice reaches the bottom.
      xDone = printOffset.x + printWidth >= compWidth;
      yDone = printOffset.y + printHeight >= compHeight;
      // LEFT and TOP report only the printed extent, while other alignments claim the whole
      // available space.
      usedWidth = horizontalAlignment == LEFT ? printWidth : availWidth;
      usedHeight = verticalAlignment == TOP ? printHeight : availHeight;
      printOffset.y = printOffset.y + printHeight;
      // Multiplying by the scale converts back to page units. A printHeight of 200 at scale 0.5
      // reports 100.
      usedWidth = (int) (usedWidth * scale);
      usedHeight = (int) (usedHeight * scale);
      return;
    }

    // These rules print at full size without scaling and cut the component into tiles.
    if (pageRule == TILE || pageRule == BREAK_ON_COMPONENTS) {
      int compWidth = component.getSize().width;
      int compHeight = component.getSize().height;
      if (compWidth == 0 || compHeight == 0) {
        usedWidth = 0;
        usedHeight = 0;
        xDone = true;
        yDone = true;
        return;
      }
      if (outsideLines) {
        compWidth += 2;
        compHeight += 2;
      }
      // This is how much of the component remains to the right of and below the current offset.
      int availableAdjustedHeight = compHeight - printOffset.y;
      int availableAdjustedWidth = compWidth - printOffset.x;
      if (pageRule == TILE) {
        // A remainder taller than the space is deferred when the space is under the gap threshold,
        // and otherwise cut at the available height; the width test below works the same way.
        if (availableAdjustedHeight > availHeight) {
          if (availHeight < (int) (getMaximumPaginationGap() * bodyHeight)) {
            yDone = false;
            xDone = false;
            usedHeight = 0;
            usedWidth = 0;
            return;
          }
          availableAdjustedHeight = availHeight;
        }
        if (availableAdjustedWidth > availWidth) {
          if (availWidth < (int) (getMaximumPaginationGap() * bodyWidth)) {
            yDone = false;
            xDone = false;
            usedHeight = 0;
            usedWidth = 0;
            return;
          }
          availableAdjustedWidth = availWidth;
        }
      } else if (pageRule == BREAK_ON_COMPONENTS) {
        if (availableAdjustedHeight > availHeight) {
          if (availHeight < (int) (getMaximumPaginationGap() * bodyHeight)) {
            yDone = false;
            xDone = false;
            usedHeight = 0;
            usedWidth = 0;
            return;
          }
          availableAdjustedHeight = availHeight;
          // Child bounds are in component coordinates, so printOffset.y is subtracted. With
          // branchFlag zero, the loop checks each child in order, and any move of the cut restarts
          // the scan from the first child. A cut at 300 through a child with top 250 and height
          // 100 moves to 250.
          if (component instanceof Container) {
            Component[] components = ((Container) component).getComponents();
            int index = 0;
            int checkBound;
            if (branch != 0) {
              checkBound = 0;
            } else {
              checkBound = 1;
            }
            while (true) {
              if (checkBound != 0) {
                if (index >= components.length) {
                  break;
                }
                checkBound = 0;
              } else {
                Rectangle bounds = components[index].getBounds();
                int top = bounds.y - printOffset.y;
                // move the break above a component it would cut, then rescan
                if (availableAdjustedHeight > top
                    && availableAdjustedHeight < top + bounds.height) {
                  availableAdjustedHeight = top;
                  index = 0;
                  if (branch == 0) {
                    checkBound = 1;
                    continue;
                  }
                }
                index++;
                checkBound = 1;
              }
            }
          }
          // A child that began above the offset can pull the cut below zero, and in that case the
          // hard cut at the available height is used instead. A cut of exactly zero is kept, and
          // the check below then reports nothing used.
          if (availableAdjustedHeight < 0) {
            availableAdjustedHeight = availHeight;
          }
        }
        if (availableAdjustedWidth > availWidth) {
          if (availWidth < (int) (getMaximumPaginationGap() * bodyWidth)) {
            yDone = false;
            xDone = false;
            usedHeight = 0;
            usedWidth = 0;
            return;
          }
          availableAdjustedWidth = availWidth;
          // This does the same scan as for the height, using x and width to keep the cut left of
          // any child it would split.
          if (component instanceof Container) {
            Component[] components = ((Container) component).getComponents();
            int index = 0;
            int checkBound;
            if (branch != 0) {
              checkBound = 0;
            } else {
              checkBound = 1;
            }
            while (true) {
              if (checkBound != 0) {
                if (index >= components.length) {
                  break;
                }
                checkBound = 0;
              } else {
                Rectangle bounds = components[index].getBounds();
                int left = bounds.x - printOffset.x;
                // move the break left of a component it would cut, then rescan
                if (availableAdjustedWidth > left
                    && availableAdjustedWidth < left + bounds.width) {
                  availableAdjustedWidth = left;
                  index = 0;
                  if (branch == 0) {
                    checkBound = 1;
                    continue;
                  }
                }
                index++;
                checkBound = 1;
              }
            }
          }
          if (availableAdjustedWidth < 0) {
            availableAdjustedWidth = availWidth;
          }
        }
      }
      // Alignment offsets are measured against the size of the slice rather than the whole
      // component.
      double offsetX = 0.0D;
      if (horizontalAlignment == CENTER) {
        offsetX = (availWidth - availableAdjustedWidth) / 2.0D;
      } else if (horizontalAlignment == RIGHT) {
        offsetX = availWidth - availableAdjustedWidth;
      }
      double offsetY = 0.0D;
      if (verticalAlignment == CENTER) {
        offsetY = (availHeight - availableAdjustedHeight) / 2.0D;
      } else if (verticalAlignment == BOTTOM) {
        offsetY = availHeight - availableAdjustedHeight;
      }
      if (g != null) {
        Graphics2D g2 = (Graphics2D) g;
        AffineTransform tempTransform = g2.getTransform();
        // No scaling is applied, so page units equal component units in this branch.
        g2.translate(offsetX, offsetY);
        if (outsideLines) {
          g2.translate(1, 1);
        }
        g2.translate(-printOffset.x, -printOffset.y);
        g2.setClip(printOffset.x, printOffset.y, availableAdjustedWidth,
            availableAdjustedHeight);
        if (whiteBackground) {
          saveColor = component.getBackground();
          component.setBackground(java.awt.Color.white);
        }
        try {
          component.print(g2);
        } catch (Exception ex) {
          System.err.println(decode(""));
          ex.printStackTrace();
        }
        if (whiteBackground) {
          component.setBackground(saveColor);
        }
        if (outsideLines) {
          g2.setColor(outsideLineColor);
          g2.translate(-1, -1);
          g2.setClip(printOffset.x - 1, printOffset.y - 1,
              availableAdjustedWidth + 1, availableAdjustedHeight + 1);
          g2.drawRect(0, 0, compWidth - 1, compHeight - 1);
        }
        g2.setTransform(tempTransform);
      }
      // Tiles advance left to right, then wrap to the next row. With a component 1000 wide and
      // availWidth 600, the first slice ends at x 600 and returns. The next slice is 400 wide and
      // brings x to 1000, which resets x to 0 and moves y down by the slice height.
      if (availableAdjustedWidth > 0 && availableAdjustedHeight > 0) {
        xDone = printOffset.x + availableAdjustedWidth >= compWidth;
        yDone = printOffset.y + availableAdjustedHeight >= compHeight;
        usedWidth = horizontalAlignment == LEFT ? availableAdjustedWidth
            : availWidth;
        usedHeight = verticalAlignment == TOP ? availableAdjustedHeight
            : availHeight;
        printOffset.x = printOffset.x + availableAdjustedWidth;
        if (printOffset.x < compWidth) {
          return;
        }
        printOffset.x = 0;
        printOffset.y = printOffset.y + availableAdjustedHeight;
        // With branchFlag zero, this returns and keeps the figures just set.
        if (branch == 0) {
          return;
        }
      }
      // This is reached when the cut is empty: nothing is used and neither direction is done.
      yDone = false;
      xDone = false;
      usedHeight = 0;
      usedWidth = 0;
    }
  }

  private double fitRatio(int i, int j) {

    // Returns 1.0 when the content is smaller than the space, and otherwise the shrink factor; 800
    // into 600 gives 0.75. Callers make sure i is not zero.
    return i < j ? 1.0 : (double) j / i;
  }

  /**
   * usedX, usedY, doneX and doneY report the page-unit results of the most recent printFlowable
   * call.
   */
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
    // A new point is created, so printing restarts from the top-left corner of the component.
    printOffset = new java.awt.Point(0, 0);
    yDone = false;
    xDone = false;
    usedHeight = 0;
    usedWidth = 0;
  }

  final long getSeed() {
    return -2943723732452240L;
  }

  /**
   * Get the left portion of the header
   *
   * @param pageNumber
   *          page number
   * @return the left header
   */
  final Object resolveLeftHeader(int pageNumber) {
    // When Defaults.isValid() is true, a non-null per-page value from settings wins and
    // Defaults.defaults is used otherwise; when it is false, neither source is consulted.
    if (Defaults.isValid() == false) {
      return decode("");
    } else if (settings.getHeaderLeftAt(pageNumber) != null) {
      return settings.getHeaderLeftAt(pageNumber);
    } else {
      return Defaults.defaults.getHeaderLeftAt(pageNumber);
    }
  }

  /**
   * Get the center portion of the header
   *
   * @param pageNumber
   *          page number
   * @return the center header
   */
  final Object resolveCenterHeader(int pageNumber) {
    // Uses the same precedence as the left header.
    if (Defaults.isValid() == false) {
      return decode("");
    } else if (settings.getHeaderCenterAt(pageNumber) != null) {
      return settings.getHeaderCenterAt(pageNumber);
    } else {
      return Defaults.defaults.getHeaderCenterAt(pageNumber);
    }
  }

  /**
   * Get the right portion of the header
   *
   * @param pageNumber
   *          page number
   * @return the right header
   */
  final Object resolveRightHeader(int pageNumber) {
    // Uses the same precedence as the left header.
    if (Defaults.isValid() == false) {
      return decode("");
    } else if (settings.getHeaderRightAt(pageNumber) != null) {
      return settings.getHeaderRightAt(pageNumber);
    } else {
      return Defaults.defaults.getHeaderRightAt(pageNumber);
    }
  }

  /**
   * Get the font for the header
   *
   * @param pageNumber
   *          page number
   * @return the header font
   */
  final java.awt.Font resolveHeaderFont(int pageNumber) {
    if (Defaults.isValid() == false) {
      // When Defaults.isValid() is false, the fallback is a plain 10-point font.
      return new java.awt.Font(decode(""), 
          java.awt.Font.PLAIN, 10);
    } else if (settings.getHeaderFontAt(pageNumber) != null) {
      return settings.getHeaderFontAt(pageNumber);
    } else {
      return Defaults.defaults.getHeaderFontAt(pageNumber);
    }
  }

  public void setComponent(java.awt.Component c) {
    // With branchFlag zero, null is replaced by an empty panel; otherwise the null is stored as
    // given.
    if (c == null) {
      component = new javax.swing.JPanel();
      if (J2Printer.branchFlag != 0) {
        component = c;
      }
    } else {
      component = c;
    }
    // A new component must be laid out again before it is printed.
    layoutPending = true;
    fireChange(decode(""));
  }

  public synchronized java.awt.Component getComponent() {
    return component;
  }

  public void setPanel(javax.swing.JPanel p) {
    setComponent(p);
  }

  public void setImage(java.awt.Image i) {
    setComponent(new ImagePanel(i));
  }

  public void setCenteredHorizontally(boolean b) {
    // true selects CENTER and false selects LEFT, though with branchFlag nonzero it ends on LEFT
    // either way. Listeners get one event from setHorizontalAlignment and one more below.
    if (b) {
      setHorizontalAlignment(CENTER);
      if (J2Printer.branchFlag != 0) {
        setHorizontalAlignment(LEFT);
      }
    } else {
      setHorizontalAlignment(LEFT);
    }
    fireChange(decode(""));
  }

  public synchronized boolean isCenteredHorizontally() {
    // RIGHT reads as not centered, since only CENTER is tested.
    return horizontalAlignment == CENTER;
  }

  public void setCenteredVertically(boolean b) {
    // true selects CENTER and false selects TOP, though with branchFlag nonzero it ends on TOP
    // either way.
    if (b) {
      setVerticalAlignment(CENTER);
      if (J2Printer.branchFlag != 0) {
        setVerticalAlignment(TOP);
      }
    } else {
      setVerticalAlignment(TOP);
    }
    fireChange(decode(""));
  }

  public synchronized boolean isCenteredVertically() {
    return verticalAlignment == CENTER;
  }

  public void setHorizontalAlignment(int i) {
    horizontalAlignment = i;
    fireChange(decode(""));
  }

  public synchronized int getHorizontalAlignment() {
    return horizontalAlignment;
  }

  public void setVerticalAlignment(int i) {
    verticalAlignment = i;
    fireChange(decode(""));
  }

  public synchronized int getVerticalAlignment() {
    return verticalAlignment;
  }

  public void setPageRule(int i) {
    pageRule = i;
    fireChange(decode(""));
  }

  public synchronized int getPageRule() {
    return pageRule;
  }

  public void setWhiteBackground(boolean b) {
    whiteBackground = b;
    fireChange(decode(""));
  }

  public synchronized boolean isWhiteBackground() {
    return whiteBackground;
  }

  public void setOutsideLines(boolean b) {
    outsideLines = b;
    fireChange(decode(""));
  }

  public synchronized boolean isOutsideLines() {
    return outsideLines;
  }

  public void setOutsideLineColor(java.awt.Color c) {
    outsideLineColor = c;
    fireChange(decode(""));
  }

  public synchronized java.awt.Color getOutsideLineColor() {
    return outsideLineColor;
  }

  public synchronized void setMaximumPaginationGap(double d) {
    maximumPaginationGap = d;
    // Values of 1 or more are capped at 0.99. Negative values are stored as given, and then the
    // gap tests never defer while the available size is non-negative.
    if (maximumPaginationGap >= 1) {
      maximumPaginationGap = 0.99D;
    }
    fireChange(decode(""));
  }

  public synchronized double getMaximumPaginationGap() {
    return maximumPaginationGap;
  }

  public void addPropertyChangeListener(
      java.beans.PropertyChangeListener listener) {
    propertySupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(
      java.beans.PropertyChangeListener listener) {
    propertySupport.removePropertyChangeListener(listener);
  }

  private void fireChange(String propertyName) {
    // With both old and new values null, PropertyChangeSupport always notifies listeners instead
    // of skipping the event as unchanged.
    propertySupport.firePropertyChange(propertyName, null, null);
  }
  
  // Reverses the XOR masking applied to string literals.
  private static String decode(String strString) {
    // The input is copied to an array, and each character is XORed with a key chosen by its index
    // modulo 5; since XOR is its own inverse, applying it twice restores the input.
    char[] chrCharArray = strString.toCharArray();

    int intCounter = chrCharArray.length;
    for (int x = 0; x < intCounter; x++) {
      int key;
      switch (x % 5) {
        case 0:
          key = 110;
          break;
        case 1:
          key = 28;
          break;
        case 2:
          key = 34;
          break;
        case 3:
          key = 39;
          break;
        default:
          key = 81;
          break;
      }
      chrCharArray[x] = (char) (chrCharArray[x] ^ key);
    }
    return new String(chrCharArray);
  }
  
}
