/*
 * Prints a Swing JTable as a flowable that may span many pages, one rectangular block of cells per
 * printFlowable call. resetFlowable must run first: it caches every column width and row height
 * and sets currentCell to the first cell of the print area. Each printFlowable call then fits as
 * many rows and columns as the given space allows, starting at currentCell. It draws them with
 * optional column header, row header and border lines, and moves currentCell to the next block. A
 * table that is not inside a frame is laid out once in an off-screen JFrame so its sizes are real.
 * The setters store options and notify PropertyChangeListeners.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyChangeSupport;

import javax.swing.JTable;

public class J2TablePrinter
   extends J2Pageable
{
   private JTable table = null;
   /**
    * Holds NO_PAGES, TOP_PAGES or ALL_PAGES. With TOP_PAGES the header is printed only on blocks
    * that start at the first print row.
    */
   private int columnHeaderPrinting;
   private int rowHeaderPrinting;
   public static final int NO_PAGES = 0;
   public static final int TOP_PAGES = 1;
   /**
    * LEFT_PAGES has the same value as TOP_PAGES, so the value 1 means "first pages only" for both
    * header modes.
    */
   public static final int LEFT_PAGES = 1;
   public static final int ALL_PAGES = 2;
   private int horizontalAlignment;
   private int verticalAlignment;
   private boolean rowOrderPrinting;
   private boolean outsideLines;
   /**
    * The print area is measured in cells: first column, first row, column count and row count.
    * Non-positive or out-of-range values select the whole table when they are read at print time.
    */
   private int printAreaX;
   private int printAreaY;
   private int printAreaWidth;
   private int printAreaHeight;
   /**
    * Off-screen window that gives a table with no frame of its own a real layout. It is created
    * lazily and released in dispose.
    */
   private javax.swing.JFrame frame = null;
   /**
    * Set true by setTable and dispose so the next printFlowable lays out the table again.
    */
   private boolean needsSizing = true;
   // the system property is hidden, so it counts as unset
   private boolean includeSpacing = false;
   /**
    * Top-left cell of the next block to print, with x as the column and y as the row. It stays
    * null until resetFlowable runs.
    */
   private java.awt.Point currentCell;
   private java.awt.Rectangle printBounds;
   /**
    * These arrays are reused by every invokeRowHeight call to hold the single int parameter type
    * and its argument.
    */
   Class[] paramTypes = new Class[1];
   Object[] paramValues = new Object[1];
   /**
    * These four fields hold the result of the last printFlowable call and are exposed through
    * usedX(), usedY(), doneX() and doneY().
    */
   private int usedX = 0;
   private int usedY = 0;
   private boolean doneX = false;
   private boolean doneY = false;
   /**
    * Pixel sizes indexed by view row and column. They match the table's counts at the last update,
    * and the sum helpers index them directly.
    */
   private int[] rowHeights;
   private int[] columnWidths;
   private PropertyChangeSupport changeSupport = new PropertyChangeSupport(
         this);

   public J2TablePrinter()
   {
      setTable(new JTable());
      initDefaults();
   }

   public J2TablePrinter(JTable jTable)
   {
      setTable(jTable);
      initDefaults();
   }

   /**
    * setPrintArea(-1, -1, -1, -1) selects the whole table, because every value is non-positive.
    * Each setter here also fires a change event.
    */
   private void initDefaults()
   {
      setColumnHeaderPrinting(ALL_PAGES);
      setRowHeaderPrinting(ALL_PAGES);
      setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      setVerticalAlignment(TOP);
      setRowOrderPrinting(true);
      setShowOutsideLines(true);
      setPrintArea(-1, -1, -1, -1);
   }

   /**
    * Afterwards table is null, so setTable or a new printer is needed before printing again. The
    * frame is hidden and disposed so it holds no native resources.
    */
   public void dispose()
   {
      super.dispose();
      table = null;
      if (frame != null)
      {
         frame.setVisible(false);
         frame.dispose();
         frame = null;
      }
      needsSizing = true;
      currentCell = null;
      printBounds = null;
      rowHeights = null;
      columnWidths = null;
   }

   /**
    * An out-of-range start falls back to column 0, not to an empty area. For example, printAreaX 5
    * on a 3-column table gives 0.
    */
   private int firstPrintColumn()
   {
      if (printAreaX <= 0)
         return 0;
      if (printAreaX >= table.getColumnCount())
         return 0;
      return printAreaX;
   }

   private int firstPrintRow()
   {
      if (printAreaY <= 0)
         return 0;
      if (printAreaY >= table.getRowCount())
         return 0;
      return printAreaY;
   }

   /**
    * The end is clamped to the table. For example, with 10 columns, printAreaX 2 and width 4, the
    * result is min(9, 2 + 4 - 1) = 5. A table with no columns gives -1.
    */
   private int lastPrintColumn()
   {
      if (printAreaWidth <= 0)
         return table.getColumnCount() - 1;
      return java.lang.Math.min(table.getColumnCount() - 1,
            firstPrintColumn() + printAreaWidth - 1);
   }

   private int lastPrintRow()
   {
      if (printAreaHeight <= 0)
         return table.getRowCount() - 1;
      return java.lang.Math.min(table.getRowCount() - 1,
            firstPrintRow() + printAreaHeight - 1);
   }

   /**
    * Converts the cell print area into pixels using the cached arrays, so they must be current.
    * For a first column of 0, sumColumnWidths(0, -1) gives x = 0.
    */
   private java.awt.Rectangle computePrintBounds()
   {
      int x = sumColumnWidths(0, firstPrintColumn() - 1);
      int width = sumColumnWidths(firstPrintColumn(), lastPrintColumn());
      int y = sumRowHeights(0, firstPrintRow() - 1);
      int height = sumRowHeights(firstPrintRow(), lastPrintRow());
      return new java.awt.Rectangle(x, y, width, height);
   }

   private int columnWidth(int column)
   {
      int width = table.getColumnModel().getColumn(column).getWidth();
      if (includeSpacing)
         return width + table.getIntercellSpacing().width;
      else
         return width;
   }

   /**
    * Because includeSpacing is false, the row's own height is looked up through invokeRowHeight.
    * height and margin are used only in the spacing branch.
    */
   private int rowHeight(int row)
   {
      int height = table.getRowHeight();
      int margin = table.getRowMargin();
      if (includeSpacing)
         return height + margin;
      else
         return invokeRowHeight(table, row);
   }

   /**
    * Sums an inclusive index range. from > to gives 0, and every index in the range must lie
    * inside columnWidths.
    */
   private int sumColumnWidths(int from, int to)
   {
      int sum = 0;
loop:
      for (int i = from;; i++)
      {
         if (i > to)
            break loop;
         sum += columnWidths[i];
      }
      return sum;
   }

   private int sumRowHeights(int from, int to)
   {
      int sum = 0;
loop:
      for (int i = from;; i++)
      {
         if (i > to)
            break loop;
         sum += rowHeights[i];
      }
      return sum;
   }

   // Per-row height looked up by reflection; falls back to the uniform row height.
   private int invokeRowHeight(javax.swing.JTable jTable, int row)
   {
      int height = 0;
      try
      {
         paramTypes[0] = int.class;
         // Looks up a public one-int method on the table's runtime class. Any failure, such as a
         // missing method or a non-Integer result, falls through to the uniform getRowHeight().
         java.lang.reflect.Method method = jTable.getClass()
               .getMethod(decode(""), paramTypes);
         paramValues[0] = new Integer(row);
         height = ((Integer) method.invoke(jTable, paramValues)).intValue();
      } catch (Exception e)
      {
         height = jTable.getRowHeight();
      }
      return height;
   }

   /**
    * availableWidth and availableHeight are the space left on the current page, and pageWidth and
    * pageHeight are an empty page. Comparing the two pairs tells a fresh page from a partly used
    * one.
    */
   public void printFlowable(java.awt.Graphics graphics, int availableWidth,
         int availableHeight, int pageWidth, int pageHeight)
   {
      // A table already inside a frame keeps its own layout. Otherwise the table is packed
      // off-screen once until needsSizing is set again.
      if ((needsSizing) && (!isInsideFrame(table)))
      {
         if (frame == null)
         {
            frame = new javax.swing.JFrame(decode(""));
            java.awt.Dimension screenSize = java.awt.Toolkit
                  .getDefaultToolkit().getScreenSize();
            // The frame sits at the last screen pixel, so even if it is shown it stays almost
            // entirely off the visible screen.
            frame.setLocation(screenSize.width - 1, screenSize.height - 1);
         }
         frame.getContentPane().removeAll();
         frame.getContentPane().add(new javax.swing.JScrollPane(table));
         // pack lays out the scroll pane, so header height and column widths are read from a real
         // layout before the caches are rebuilt.
         frame.pack();
         table.setSize(table.getPreferredSize());
         updateRowHeights();
         updateColumnWidths();
         // borderWidth is the frame's decoration width. The frame is then made as wide as all
         // columns plus decoration plus 2 pixels, so no column is squeezed by the scroll pane.
         int borderWidth = frame.getWidth() - frame.getContentPane().getSize().width;
         frame.setSize(sumColumnWidths(0, table.getColumnCount() - 1) + borderWidth +
               2, pageHeight);
         needsSizing = false;
      }
      // One extra pixel is reserved for the outside line drawn above the header.
      int headerHeight = table.getTableHeader().getHeight();
      if (outsideLines)
         headerHeight++;
      javax.swing.JViewport jViewport;
      try
      {
         // The row header is the row-header viewport of an enclosing JScrollPane. If the
         // grandparent is missing or is not a JScrollPane, the exception leaves no row header.
         jViewport = ((javax.swing.JScrollPane) table.getParent().getParent())
               .getRowHeader();
      } catch (Exception e2)
      {
         jViewport = null;
      }
      int rowHeaderWidth = 0;
      if (jViewport != null)
      {
         rowHeaderWidth = jViewport.getSize().width;
         if (outsideLines)
            rowHeaderWidth++;
      }
      // the system property tested here is hidden, so it counts as unset: the header keeps the row margin
      int topHeight = headerHeight;
      // The header takes space only when it will be printed. With TOP_PAGES it is dropped for
      // blocks below the first print row.
      if (columnHeaderPrinting == NO_PAGES)
         topHeight = 0;
      if ((columnHeaderPrinting == TOP_PAGES) &&
            (currentCell.y > firstPrintRow()))
         topHeight = 0;
      int leftWidth = rowHeaderWidth;
      if (rowHeaderPrinting == NO_PAGES)
         leftWidth = 0;
      if ((rowHeaderPrinting == LEFT_PAGES) &&
            (currentCell.x > firstPrintColumn()))
         leftWidth = 0;
      int lastColumn = currentCell.x;
      int lastRow = currentCell.y;
      // top and left are the pixel offsets of currentCell inside the whole table, later used to
      // shift the table under the page origin.
      int top = sumRowHeights(0, currentCell.y - 1);
      int usedHeight = topHeight;
      // take rows while they fit into the available height
      for (int row = currentCell.y; row <= lastPrintRow(); row++)
      {
         usedHeight += rowHeights[row];
         lastRow = row;
         if (usedHeight > availableHeight)
         {
            usedHeight -= rowHeights[row];
            lastRow--;
            break;
         }
      }
      int left = sumColumnWidths(0, currentCell.x - 1);
      int usedWidth = leftWidth;
      // take columns while they fit into the available width
      for (int column = currentCell.x; column <= lastPrintColumn(); column++)
      {
         usedWidth += columnWidths[column];
         lastColumn = column;
         if (usedWidth > availableWidth)
         {
            usedWidth -= columnWidths[column];
            lastColumn--;
            break;
         }
      }
      // on a full page, a column or row that does not fit is printed anyway
      if ((lastColumn == currentCell.x - 1) && (availableWidth == pageWidth))
      {
         lastColumn++;
         usedWidth = pageWidth;
      }
      if ((lastRow == currentCell.y - 1) && (availableHeight == pageHeight))
      {
         lastRow++;
         usedHeight = pageHeight;
      }
      // Centering rounds up. For example, availableWidth 500 and usedWidth 301 give ceil(99.5) =
      // 100 pixels of left offset.
      double offsetX = 0.0D;
      if (horizontalAlignment == javax.swing.SwingConstants.CENTER)
         offsetX = java.lang.Math.ceil((availableWidth - usedWidth) / 2.0D);
      else if (horizontalAlignment == RIGHT)
         offsetX = availableWidth - usedWidth;
      double offsetY = 0.0D;
      if (verticalAlignment == javax.swing.SwingConstants.CENTER)
         offsetY = java.lang.Math.ceil((availableHeight - usedHeight) / 2.0D);
      else if (verticalAlignment == BOTTOM)
         offsetY = availableHeight - usedHeight;
      int bodyHeight = usedHeight - topHeight;
      int bodyWidth = usedWidth - leftWidth;
      // Drawing happens only with a Graphics and a non-empty body, or for an empty table whose
      // header fits. With null graphics the sizes and currentCell are still computed and advanced.
      if ((graphics != null) &&
            ((bodyWidth > 0) || (usedWidth <= availableWidth) && (table.getColumnCount() == 0)) &&
            ((bodyHeight > 0) || (usedHeight <= availableHeight) && (table.getRowCount() == 0)))
      {
         java.awt.Graphics2D graphics2D = (java.awt.Graphics2D) graphics;
         java.awt.geom.AffineTransform savedTransform = graphics2D
               .getTransform();
         // These translations map table point (left, top) to just past the headers on the page.
         // The clip starts one pixel earlier to take the outside line at left - 1 and top - 1.
         graphics2D.translate(offsetX, offsetY);
         graphics2D.translate(leftWidth, topHeight);
         graphics2D.translate(-left, -top);
         graphics2D.setClip(left - 1, top - 1, bodyWidth + 1, bodyHeight + 1);
         try
         {
            table.print(graphics2D);
         } catch (Exception e)
         {
            System.err.println(decode(""));
            e.printStackTrace();
         }
         // Border lines are drawn only on sides of this block that are also edges of the whole
         // print area, so inner page breaks get no line.
         if ((outsideLines) && (table.getRowCount() > 0))
         {
            graphics2D.setColor(table.getGridColor());
            graphics2D.setClip(left - 1, top - 1, bodyWidth + 1,
                  bodyHeight + 1);
            int x1 = left - 1;
            int y1 = top - 1;
            int x2 = x1 + bodyWidth;
            int y2 = y1 + bodyHeight;
            if (currentCell.x == firstPrintColumn())
               graphics2D.drawLine(x1, y1, x1, y2);
            if (lastColumn == lastPrintColumn())
               graphics2D.drawLine(x2, y1, x2, y2);
            if (currentCell.y == firstPrintRow())
               graphics2D.drawLine(x1, y1, x2, y1);
            if (lastRow == lastPrintRow())
               graphics2D.drawLine(x1, y2, x2, y2);
         }
         boolean printColumnHeader = (topHeight > 0) &&
               ((columnHeaderPrinting == ALL_PAGES) || ((columnHeaderPrinting == TOP_PAGES) &&
                     (currentCell.y == firstPrintRow())));
         if (printColumnHeader)
         {
            // Moves the origin so the header's y = 0 lands topHeight above the body. This is
            // shifted one pixel down for the reserved line pixel, and each translation is undone
            // in reverse afterwards.
            graphics2D.translate(0, top);
            graphics2D.translate(0, -topHeight);
            if (outsideLines)
               graphics2D.translate(0, 1);
            graphics2D.setClip(left - 1, -1, bodyWidth, topHeight);
            table.getTableHeader().print(graphics2D);
            if (outsideLines)
            {
               graphics2D.setColor(table.getGridColor());
               graphics2D.setClip(left - 1, -1, bodyWidth + 1, topHeight);
               graphics2D.drawLine(left - 1, 0, left - 1, topHeight - 1);
               graphics2D.drawLine(left - 1, -1, (left + bodyWidth) - 1, -1);
               graphics2D.drawLine((left + bodyWidth) - 1, 0,
                     (left + bodyWidth) - 1, topHeight - 1);
            }
            if (outsideLines)
               graphics2D.translate(0, -1);
            graphics2D.translate(0, topHeight);
            graphics2D.translate(0, -top);
         }
         // Mirrors the column header logic horizontally. The row header is printed when a
         // row-header viewport exists and the mode allows it for this block's column.
         boolean printRowHeader = jViewport != null &&
               ((rowHeaderPrinting == ALL_PAGES) || ((rowHeaderPrinting == LEFT_PAGES) &&
                     (currentCell.x == firstPrintColumn())));
         if (printRowHeader)
         {
            graphics2D.translate(left, 0);
            graphics2D.translate(-leftWidth, 0);
            if (outsideLines)
               graphics2D.translate(1, 0);
            graphics2D.setClip(-1, top - 1, leftWidth, bodyHeight);
            jViewport.print(graphics2D);
            if (outsideLines)
            {
               graphics2D.setColor(table.getGridColor());
               graphics2D.setClip(-1, top - 1, leftWidth, bodyHeight + 1);
               graphics2D.drawLine(0, top - 1, leftWidth - 1, top - 1);
               graphics2D.drawLine(-1, top - 1, -1, top + bodyHeight - 1);
               graphics2D.drawLine(0, top + bodyHeight - 1, leftWidth - 1,
                     top + bodyHeight - 1);
            }
            if (outsideLines)
               graphics2D.translate(-1, 0);
            graphics2D.translate(leftWidth, 0);
            graphics2D.translate(-left, 0);
         }
         if (printColumnHeader && printRowHeader)
         {
            // The corner cell is drawn from the saved page transform because it belongs to neither
            // scrolling header. A row header view that is not a JTable gets a blank bordered label
            // instead.
            graphics2D.setTransform(savedTransform);
            graphics2D.translate(offsetX, offsetY);
            if (outsideLines)
               graphics2D.translate(1, 1);
            graphics2D.setClip(-1, -1, leftWidth, topHeight);
            javax.swing.JTable jTable = null;
            try
            {
               jTable = (javax.swing.JTable) ((javax.swing.JScrollPane) table
                  .getParent().getParent()).getRowHeader().getView();
            } catch (Exception e)
            {
               jTable = null;
            }
            if (jTable != null)
               jTable.getTableHeader().paint(graphics2D);
            else
            {
               javax.swing.JLabel jLabel = new javax.swing.JLabel();
               jLabel
                  .setSize(leftWidth, topHeight);
               jLabel.setOpaque(true);
               jLabel
                  .setBorder(javax.swing.UIManager.getBorder(decode("")));
               jLabel.setBackground(table.getTableHeader().getBackground());
               jLabel.print(graphics2D);
            }
            if (outsideLines)
            {
               graphics2D.setColor(table.getGridColor());
               graphics2D.drawRect(-1, -1, leftWidth, topHeight);
            }
         }
         graphics2D.setTransform(savedTransform);
      }
      // State is updated only when something was placed. Otherwise usedX and usedY become 0 and
      // doneX and doneY become false, with currentCell unchanged.
      if ((usedWidth > 0) && ((bodyHeight > 0) || (usedHeight <= availableHeight) && (table.getRowCount() == 0)))
      {
         doneX = (lastColumn >= lastPrintColumn());
         doneY = (lastRow >= lastPrintRow());
         // With LEFT or TOP alignment only the printed size counts as used. Otherwise the whole
         // available space is used, because the block is placed inside it.
         usedX = horizontalAlignment == LEFT ? usedWidth : availableWidth;
         usedY = verticalAlignment == TOP ? usedHeight : availableHeight;
         if (!rowOrderPrinting)
         {
            // columns first: go down the columns of this page, then across
            currentCell.y = (lastRow + 1);
            if (!doneY)
               return;
            currentCell.y = firstPrintRow();
            currentCell.x = (lastColumn + 1);
            return;
         }
         // Row order: for example, with columns 0 to 9 and a block ending at column 3, the next
         // block starts at column 4. A block ending at 9 returns to the first column and moves
         // down to lastRow + 1.
         currentCell.x = (lastColumn + 1);
         if (!doneX)
            return;
         currentCell.x = firstPrintColumn();
         currentCell.y = (lastRow + 1);
         return;
      }
      doneX = false;
      doneY = false;
      usedX = 0;
      usedY = 0;
   }

   public int usedX()
   {
      return usedX;
   }

   public int usedY()
   {
      return usedY;
   }

   public boolean doneX()
   {
      return doneX;
   }

   public boolean doneY()
   {
      return doneY;
   }

   /**
    * This must run before the first printFlowable. Printing reads currentCell and the caches, and
    * table sizes may have changed since setTable.
    */
   public void resetFlowable()
   {
      updateRowHeights();
      updateColumnWidths();
      printBounds = computePrintBounds();
      currentCell = new java.awt.Point(firstPrintColumn(), firstPrintRow());
      doneY = false;
      doneX = false;
      usedY = 0;
      usedX = 0;
   }

   private void updateRowHeights()
   {
      // The arrays are reallocated to the current counts, so later indexing stays in range for the
      // table as it is now.
      int rowCount = table.getRowCount();
      rowHeights = new int[rowCount];
loop:
      for (int i = 0;; i++)
      {
         if (i >= rowCount)
            break loop;
         rowHeights[i] = rowHeight(i);
      }
   }

   private void updateColumnWidths()
   {
      int columnCount = table.getColumnCount();
      columnWidths = new int[columnCount];
loop:
      for (int i = 0;; i++)
      {
         if (i >= columnCount)
            break loop;
         columnWidths[i] = columnWidth(i);
      }
   }

   /**
    * Combines Defaults.getDivisor() with the fixed value from getKey. The resolve methods below
    * compare the result with Defaults.getDefaultKey().
    */
   final long getSeed()
   {
      return Defaults.scramble(Defaults.getDivisor(), getKey());
   }

   private final long getKey()
   {
      return 2275715930986457L;
   }

   /**
    * When the seed matches, this returns the printer's own setting at index i, or the shared
    * default when that is null. Otherwise it returns a fixed string. The next three methods follow
    * the same rule.
    */
   final Object resolveLeftHeader(int i)
   {
      return getSeed() == Defaults.getDefaultKey() ? (settings
            .getHeaderLeftAt(i) != null ? settings.getHeaderLeftAt(i)
            : Defaults.defaults.getHeaderLeftAt(i)) : decode("");
   }

   final Object resolveCenterHeader(int i)
   {
      return getSeed() == Defaults.getDefaultKey() ? (settings
            .getHeaderCenterAt(i) != null ? settings.getHeaderCenterAt(i)
            : Defaults.defaults.getHeaderCenterAt(i)) : decode("");
   }

   final Object resolveRightHeader(int i)
   {
      return getSeed() == Defaults.getDefaultKey() ? (settings
            .getHeaderRightAt(i) != null ? settings.getHeaderRightAt(i)
            : Defaults.defaults.getHeaderRightAt(i)) : decode("");
   }

   /**
    * If the seed does not match, the fallback is a new plain (style 0) font of size 10.
    */
   final java.awt.Font resolveHeaderFont(int i)
   {
      return getSeed() == Defaults.getDefaultKey() ? (settings.getHeaderFontAt(i) !=
            null ? settings.getHeaderFontAt(i)
            : Defaults.defaults.getHeaderFontAt(i)) : new java.awt.Font(decode(""), 0,
            10);
   }

   /**
    * Calls JTable.prepareRenderer for every cell, row by row, and discards the returned
    * components.
    */
   public void prepareRenderer()
   {
      javax.swing.JTable jTable = getTable();
loop:
      for (int i = 0;; i++)
      {
         if (i >= jTable.getRowCount())
            break loop;
         for (int j = 0; j < jTable.getColumnCount(); j++)
            jTable.prepareRenderer(jTable.getCellRenderer(i, j), i, j);
      }
   }

   /**
    * A null argument is replaced by an empty JTable, whose caches are left for resetFlowable to
    * rebuild. needsSizing forces a new off-screen layout on the next print.
    */
   public void setTable(JTable table)
   {
      needsSizing = true;
      if (table == null)
      {
         this.table = new JTable();
      }
      else
      {
         this.table = table;
         updateRowHeights();
         updateColumnWidths();
      }
      fireChange(decode(""));
   }

   public synchronized JTable getTable()
   {
      return table;
   }

   public void setColumnHeaderPrinting(int mode)
   {
      columnHeaderPrinting = mode;
      fireChange(decode(""));
   }

   public synchronized int getColumnHeaderPrinting()
   {
      return columnHeaderPrinting;
   }

   public void setRowHeaderPrinting(int mode)
   {
      rowHeaderPrinting = mode;
      fireChange(decode(""));
   }

   public synchronized int getRowHeaderPrinting()
   {
      return rowHeaderPrinting;
   }

   /**
    * Any false value selects LEFT. A change event fires both inside setHorizontalAlignment and
    * again here.
    */
   public void setCenteredHorizontally(boolean flag)
   {
      if (flag)
      {
         setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      } else
         setHorizontalAlignment(LEFT);
      fireChange(decode(""));
   }

   public synchronized boolean isCenteredHorizontally()
   {
      return horizontalAlignment == javax.swing.SwingConstants.CENTER;
   }

   public void setCenteredVertically(boolean flag)
   {
      if (flag)
      {
         setVerticalAlignment(javax.swing.SwingConstants.CENTER);
      } else
         setVerticalAlignment(TOP);
      fireChange(decode(""));
   }

   public synchronized boolean isCenteredVertically()
   {
      return verticalAlignment == javax.swing.SwingConstants.CENTER;
   }

   public void setHorizontalAlignment(int alignment)
   {
      horizontalAlignment = alignment;
      fireChange(decode(""));
   }

   public synchronized int getHorizontalAlignment()
   {
      return horizontalAlignment;
   }

   public void setVerticalAlignment(int alignment)
   {
      verticalAlignment = alignment;
      fireChange(decode(""));
   }

   public synchronized int getVerticalAlignment()
   {
      return verticalAlignment;
   }

   public void setRowOrderPrinting(boolean flag)
   {
      rowOrderPrinting = flag;
      fireChange(decode(""));
   }

   public synchronized boolean isRowOrderPrinting()
   {
      return rowOrderPrinting;
   }

   /**
    * This is a second name for setOutsideLines.
    */
   public void setShowOutsideLines(boolean flag)
   {
      setOutsideLines(flag);
   }

   public synchronized boolean isShowOutsideLines()
   {
      return isOutsideLines();
   }

   public void setOutsideLines(boolean flag)
   {
      outsideLines = flag;
      fireChange(decode(""));
   }

   public synchronized boolean isOutsideLines()
   {
      return outsideLines;
   }

   /**
    * The values are stored as given. They are checked against the table only at print time by the
    * first and last print helpers.
    */
   public void setPrintArea(int x, int y, int width, int height)
   {
      printAreaX = x;
      printAreaY = y;
      printAreaWidth = width;
      printAreaHeight = height;
      fireChange(decode(""));
   }

   public void setPrintArea(java.awt.Rectangle rectangle)
   {
      setPrintArea(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
   }

   /**
    * Returns a new Rectangle, so changing it does not alter the printer's area.
    */
   public java.awt.Rectangle getPrintArea()
   {
      return new java.awt.Rectangle(printAreaX, printAreaY, printAreaWidth,
            printAreaHeight);
   }

   public void addPropertyChangeListener(
         java.beans.PropertyChangeListener propertyChangeListener)
   {
      changeSupport.addPropertyChangeListener(propertyChangeListener);
   }

   public void removePropertyChangeListener(
         java.beans.PropertyChangeListener propertyChangeListener)
   {
      changeSupport.removePropertyChangeListener(propertyChangeListener);
   }

   /**
    * The old and new values are both null, so PropertyChangeSupport, which skips only equal
    * non-null values, always delivers the event.
    */
   private void fireChange(String s)
   {
      changeSupport.firePropertyChange(s, null, null);
   }

   // XOR with a repeating five-value key
   private static String decode(String s)
   {
      // Each character is XORed with the key entry chosen by its position mod 5, so positions 0
      // and 5 share a key. Applying decode twice returns the input.
      char[] c = s.toCharArray();
      for (int i = 0, l = c.length; i < l; i++)
      {
         switch (i % 5)
         {
            case 0:
               c[i] ^= 0x1a;
               break;
            case 1:
               c[i] ^= 0x4a;
               break;
            case 2:
               c[i] ^= 0x5d;
               break;
            case 3:
               c[i] ^= 0x33;
               break;
            case 4:
               c[i] ^= 0x24;
               break;
         }
      }

      return new String(c);
   }

}
