/*
 * A Swing dialog that previews the pages of a Pageable, one or two at a time, at a chosen zoom,
 * and offers print, page-setup and close buttons. buildLayout builds the controls once, and the
 * action classes reach the private handlers through the static invoke* methods. Each navigation or
 * zoom change updates currentPage or previewScale, then calls refreshPages to render page images
 * and resize the window. Page images come from renderPage, which draws the page's Printable into a
 * BufferedImage, optionally reused from a static portrait or landscape cache. Labels, cache arrays
 * and the page/zoom/two-page state are static, so every open dialog shares them.
 */
package com.pridarel.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Package-private dialog; the J2Printer supplies paper size, locale, initial preview state and the
 * actual print and page-setup calls.
 */
class PrintPreviewDialog extends JDialog {
  Frame parentFrame;
  J2Printer printer;
  Pageable pageable;
  boolean modal;

  // caches for the rendered page images. Index 0 is the first to drop out.
  static int cacheSize = 1;
  /**
   * Rendered images are kept in separate arrays by shape so a portrait buffer is never offered for
   * a landscape page; setCacheSize replaces both arrays together.
   */
  static BufferedImage[] portraitCache = new BufferedImage[cacheSize];
  static BufferedImage[] landscapeCache = new BufferedImage[cacheSize];
  /**
   * Read only by getImageType, which picks the pixel type of every new page image and is also part
   * of the cache reuse check.
   */
  static boolean colorMode = false;

  PreviewPanel previewPanel;
  PreviewScrollPane scrollPane;

  BufferedImage leftPageImage;
  BufferedImage rightPageImage;

  JButton printButton;
  JButton previousButton;
  JButton nextButton;
  JButton firstButton;
  JButton lastButton;
  JButton zoomInButton;
  JButton zoomOutButton;
  JButton twoPageButton;

  static String previousTooltip;
  static String nextTooltip;
  static String firstTooltip;
  static String lastTooltip;
  static String zoomOutTooltip;
  static String zoomInTooltip;
  static String twoPageTooltip;
  static String singlePageTooltip;
  static String dialogTitle;
  static String printLabel;
  static String pageSetupLabel;
  static String closeLabel;
  static String pageLabel;
  static String ofLabel;
  static boolean bundleLoaded = true;
  String singlePageLabel = decodeString("");
  String twoPageLabel = decodeString("");
  String zoomOutLabel = "";
  String zoomInLabel = "";

  JTextField pageNumberField;
  JTextField zoomField;
  JLabel pageCountLabel;
  int pageCount;
  int reservedR;
  int reservedS;
  /**
   * These three are static so other classes can read the current view through the getters below; a
   * second dialog overwrites them.
   */
  static boolean twoPageMode;
  static double previewScale;
  static int currentPage;
  private static final int POINTS_PER_INCH = 72;

  // for center-on-screen
  private Dimension screenSize = null;
  /**
   * Reserved at the bottom of the screen whenever the window is fitted, centred or clamped to the
   * screen.
   */
  private int taskbarHeight = 32;

  /**
   * Zoom percentages in ascending order; zoomOutStep and zoomInStep rely on that order, and the
   * first and last entries bound the zoom buttons.
   */
  int[] zoomLevels = { 10, 25, 50, 75, 100, 150, 200, 400, 800 };

  static double getPreviewScale() {
    return previewScale;
  }

  static int getCurrentPage() {
    return currentPage;
  }

  static boolean isTwoPageMode() {
    return twoPageMode;
  }

  /**
   * Copies the printer's starting page, two-page flag and scale into the static state before
   * buildLayout, which reads them.
   */
  PrintPreviewDialog(Frame c, boolean modal, J2Printer p, Pageable pageable) {
    super(c, decodeString(""), modal);
    this.printer = p;
    this.pageable = pageable;
    parentFrame = c;
    this.modal = modal;

    currentPage = p.getPrintPreviewPageNumber();
    twoPageMode = p.isPrintPreviewTwoPageDisplay();
    previewScale = p.getPrintPreviewScale();

    buildLayout();
  }

  /**
   * Builds the whole window. With zero pages, no preview panel or scroll pane is created, the
   * navigation bar is not added and the print button stays disabled.
   */
  private void buildLayout() {

    Container cp = new JPanel();
    cp.setLayout(new BorderLayout());

    // the previewpanel and scrollpane, etc.
    pageCount = pageable.getNumberOfPages();
    boolean printEnabled = false;
    // The preview panel receives this dialog twice and is sized to its preferred size before being
    // placed in the scroll pane's viewport.
    if (pageCount > 0) {
      printEnabled = true;

      previewPanel = new PreviewPanel(this, this);
      scrollPane = new PreviewScrollPane(this, null);
      scrollPane.setVisible(true);
      scrollPane.setSize(previewPanel.getPreferredSize());
      scrollPane.getViewport().add(previewPanel);

      cp.add(scrollPane, BorderLayout.CENTER);
    }

    // load the button and other label values
    if (bundleLoaded) {
      // The bundle is read once per class; afterwards the flag stays false so labels set through
      // overrideLabel are not replaced when later dialogs open.
      loadLabels(printer);
      bundleLoaded = false;
    }
    setTitle(dialogTitle);

    // Print / Page setup / Close
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());

    JButton pb = new JButton(printLabel); // Print
    buttonPanel.add(pb);
    pb.setFocusPainted(false);
    PrintAction pba = new PrintAction(this);
    pb.addActionListener(pba);
    pb.registerKeyboardAction(pba, KeyStroke.getKeyStroke(decodeString("")),
        JComponent.WHEN_IN_FOCUSED_WINDOW);
    // Print is enabled only when the pageable has at least one page.
    pb.setEnabled(printEnabled);

    JButton psb = new JButton(pageSetupLabel); // Page Setup...
    if (printer.isPrintPreviewPageSetupButton()) {
      // only show this button if the caller wanted it.
      buttonPanel.add(psb);
    }
    psb.setFocusPainted(false);
    psb.addActionListener(new PageSetupAction(this));

    JButton cb = new JButton(closeLabel); // Close
    buttonPanel.add(cb);
    cb.setFocusPainted(false);
    CloseAction closeAction = new CloseAction(this);
    cb.addActionListener(closeAction);
    cb.registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(decodeString("")),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    cp.add(buttonPanel, BorderLayout.SOUTH);

    // add window listener
    addWindowListener(new PreviewWindowCloseListener(this));

    // page number navigation buttons
    JPanel navigationPanel = new JPanel();
    navigationPanel.setLayout(new FlowLayout());

    firstButton = new JButton(decodeString(""));
    styleButton(firstButton, firstButton);
    firstButton.setToolTipText(firstTooltip);
    navigationPanel.add(firstButton);
    firstButton.setFocusPainted(false);
    FirstPageAction fpa = new FirstPageAction(this);
    firstButton.addActionListener(fpa);
    firstButton.registerKeyboardAction(fpa, KeyStroke.getKeyStroke(decodeString("")),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    previousButton = new JButton("");
    styleButton(previousButton, firstButton);
    previousButton.setToolTipText(previousTooltip);
    navigationPanel.add(previousButton);
    previousButton.setFocusPainted(false);
    PreviousPageAction ppa = new PreviousPageAction(this);
    previousButton.addActionListener(ppa);
    previousButton.registerKeyboardAction(ppa, KeyStroke.getKeyStroke(decodeString("")),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    // page number field
    pageNumberField = new JTextField("");
    // max of 4 digits
    pageNumberField.setColumns(pageCount < 100 ? 2 : pageCount < 1000 ? 3 : 4);
    pageNumberField.setHorizontalAlignment(JTextField.CENTER);
    pageNumberField.addActionListener(new PageFieldAction(this));
    navigationPanel.add(new JLabel(pageLabel));
    navigationPanel.add(pageNumberField);
    navigationPanel.add(new JLabel(ofLabel));
    // Shows the page count captured at build time; showPageSetup refreshes it when the count
    // changes.
    pageCountLabel = new JLabel(pageCount + "");
    navigationPanel.add(pageCountLabel);

    nextButton = new JButton("");
    styleButton(nextButton, firstButton);
    nextButton.setToolTipText(nextTooltip);
    navigationPanel.add(nextButton);
    nextButton.setFocusPainted(false);
    NextPageAction npa = new NextPageAction(this);
    nextButton.addActionListener(npa);
    nextButton.registerKeyboardAction(npa, KeyStroke.getKeyStroke(decodeString("")),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    lastButton = new JButton(decodeString(""));
    styleButton(lastButton, firstButton);
    lastButton.setToolTipText(lastTooltip);
    navigationPanel.add(lastButton);
    lastButton.setFocusPainted(false);
    LastPageAction lpa = new LastPageAction(this);
    lastButton.addActionListener(lpa);
    lastButton.registerKeyboardAction(lpa, KeyStroke.getKeyStroke(decodeString("")),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    navigationPanel.add(new JLabel(decodeString("")));
    zoomOutButton = new JButton(zoomOutLabel);
    zoomOutButton.setFont(new Font(decodeString(""), Font.BOLD, 12));
    styleButton(zoomOutButton, firstButton);
    zoomOutButton.setToolTipText(zoomOutTooltip);
    navigationPanel.add(zoomOutButton);
    zoomOutButton.setFocusPainted(false);
    zoomOutButton.addActionListener(new ZoomOutAction(this));

    // Converts the scale to a whole percentage, truncating, so a scale of 1.255 shows 125.
    String zoomText = (int) (100.0 * previewScale) + "";
    zoomField = new JTextField(zoomText);
    zoomField.setColumns(4);
    zoomField.setHorizontalAlignment(JTextField.CENTER);
    navigationPanel.add(zoomField);
    zoomField.addActionListener(new ZoomFieldAction(this));

    zoomInButton = new JButton(zoomInLabel);
    zoomInButton.setFont(new Font(decodeString(""), Font.BOLD, 12));
    styleButton(zoomInButton, firstButton);
    zoomInButton.setToolTipText(zoomInTooltip);
    navigationPanel.add(zoomInButton);
    zoomInButton.setFocusPainted(false);
    zoomInButton.addActionListener(new ZoomInAction(this));

    // two pages button, only shown if more than 1 page.
    if (pageCount > 1) {
      navigationPanel.add(new JLabel(decodeString("")));
      twoPageButton = new JButton(singlePageLabel);
      styleButton(twoPageButton, firstButton);
      twoPageButton.setFont(new Font(decodeString(""), Font.PLAIN, 11));
      twoPageButton.setToolTipText(twoPageTooltip);
      navigationPanel.add(twoPageButton);
      twoPageButton.setFocusPainted(false);
      twoPageButton.addActionListener(new TwoPageAction(this));
    }

    // The flag is forced off and then toggled so the button text, tooltip and two-slot cache match
    // a two-page start; with one page there is no button and the mode stays off.
    if (twoPageMode) {
      // this will toggle the twoPageMode flag, where a second page is shown.
      twoPageMode = false;
      if (twoPageButton != null) toggleTwoPage();
    }
    // Must run after toggleTwoPage has settled the mode and before the first render, so the
    // first/previous/next/last buttons match currentPage.
    updateNavButtons();

    if (printEnabled) {
      cp.add(navigationPanel, BorderLayout.NORTH);
    }

    getContentPane().add(cp);
    if (printEnabled) {
      // Skipped for an empty document because refreshPages needs the preview panel and scroll
      // pane.
      refreshPages(true);
    }
    // The window is packed and centred only after the first render so its size includes the page
    // images.
    pack();
    centerWindow();
    restoreFocus();
  }

  /**
   * Gives b an etched border with a small margin and forces its height to that of ruler. All
   * navigation and zoom buttons use firstButton as the ruler so they line up.
   */
  private void styleButton(JButton b, JButton ruler) {
    Border border = new EtchedBorder();
    Border margin = new EmptyBorder(2, 5, 2, 5);
    b.setBorder(new CompoundBorder(border, margin));
    b.setPreferredSize(
        new Dimension(b.getPreferredSize().width, ruler.getPreferredSize().height));
  }

  /**
   * Fills every static label from a locale-specific ResourceBundle. The locale comes from the
   * printer, or the JVM default when the printer cannot report one yet.
   */
  private static void loadLabels(J2Printer printer) {
    ResourceBundle bundle = null;
    try {
      Locale loc = null;
      try {
        loc = printer.getLocale();
      } catch (IllegalComponentStateException e) {
        loc = Locale.getDefault();
      }
      bundle = ResourceBundle.getBundle(decodeString(""), loc);
      printLabel = trimDelimiters(bundle.getString(decodeString("")));
      previousTooltip = trimDelimiters(bundle.getString(decodeString("")));
      nextTooltip = trimDelimiters(bundle.getString(decodeString("")));
      pageSetupLabel = trimDelimiters(bundle.getString(decodeString("")));
      closeLabel = trimDelimiters(bundle.getString(decodeString("")));
      pageLabel = trimDelimiters(bundle.getString(decodeString("")));
      ofLabel = trimDelimiters(bundle.getString(decodeString("")));
      firstTooltip = trimDelimiters(bundle.getString(decodeString("")));
      lastTooltip = trimDelimiters(bundle.getString(decodeString("")));
      zoomOutTooltip = trimDelimiters(bundle.getString(decodeString("")));
      zoomInTooltip = trimDelimiters(bundle.getString(decodeString("")));
      twoPageTooltip = trimDelimiters(bundle.getString(decodeString("")));
      singlePageTooltip = trimDelimiters(bundle.getString(decodeString("")));
      dialogTitle = trimDelimiters(bundle.getString(decodeString("")));
    } catch (Exception e) {
      // Any failure (missing bundle, missing key or other exception) replaces all labels with
      // built-in values, so a partial bundle is never mixed with the defaults.
      printLabel = decodeString("");
      previousTooltip = decodeString("");
      nextTooltip = decodeString("");
      pageSetupLabel = decodeString("");
      closeLabel = decodeString("");
      pageLabel = decodeString("");
      ofLabel = decodeString("");
      firstTooltip = decodeString("");
      lastTooltip = decodeString("");
      zoomOutTooltip = decodeString("");
      zoomInTooltip = decodeString("");
      twoPageTooltip = decodeString("");
      singlePageTooltip = decodeString("");
      dialogTitle = decodeString("");
    }
  }

  private static String trimDelimiters(String in) {
    String out = in;
    if (in.startsWith("") && in.endsWith("")) {
      out = in.substring(1, in.length() - 1);
    }
    return out;
  }

  /**
   * Shrinks the window to the usable screen and centres it. Example: a 1920x1080 screen leaves
   * 1048 usable pixels of height, so a 900x700 window goes to x=510, y=174.
   */
  private void centerWindow() {
    if (screenSize == null) {
      screenSize = getToolkit().getScreenSize();
      // The screen size is computed once and cached in the field, with the taskbar height already
      // subtracted.
      screenSize.height -= taskbarHeight;
    }
    Dimension s = getSize();
    s.height = Math.min(s.height, screenSize.height);
    s.width = Math.min(s.width, screenSize.width);
    int y = (screenSize.height - s.height) / 2;
    setBounds((screenSize.width - s.width) / 2, y, s.width, s.height);
  }

  /**
   * Moves the window back onto the screen without resizing it, keeping a gap of at most 10 pixels
   * from the edge it crossed.
   */
  private void keepWindowOnScreen() {
    if (screenSize == null) {
      screenSize = getToolkit().getScreenSize();
      screenSize.height -= taskbarHeight;
    }
    Dimension s = getSize();
    Point loc = getLocation();
    int x = loc.x;
    int y = loc.y;
    int margin = 10;
    // The gap is half the spare space, limited to 0..10. Example: screen 1920, window 1910 gives
    // 5; a window wider than the screen gives 0.
    int safeMargin = (screenSize.width - s.width) / 2;
    if (safeMargin < 0) {
      safeMargin = 0;
    }
    if (safeMargin > margin) {
      safeMargin = margin;
    }

    // Only an edge that is off screen is corrected; a window already inside stays where it is.
    if (x < 0) {
      x = 0 + safeMargin;
    } else if (x + s.width > screenSize.width) {
      x = screenSize.width - s.width - safeMargin;
    }

    safeMargin = (screenSize.height - s.height) / 2;
    if (safeMargin < 0) {
      safeMargin = 0;
    }
    if (safeMargin > margin) {
      safeMargin = margin;
    }

    if (y < 0) {
      y = 0 + safeMargin;
    } else if (y + s.height > screenSize.height) {
      y = screenSize.height - s.height - safeMargin;
    }

    setBounds(x, y, s.width, s.height);
  }

  /**
   * Returns the page's pixel size at the given scale from the printer's paper size, with pageNo
   * counted from 1.
   */
  private static Dimension computePageSize(J2Printer printer, Pageable pageable, int pageNo,
      double scale) {
    int w = (int) printer.getPaperWidth();
    int h = (int) printer.getPaperHeight();
    // Width and height are swapped for any orientation other than portrait. Example: paper 600x800
    // in landscape at scale 0.5 gives 400x300.
    if (pageable.getPageFormat(pageNo - 1).getOrientation() != PageFormat.PORTRAIT) {
      // swap if not portrait
      int tmp = h;
      h = w;
      w = tmp;
    }
    return new Dimension((int) (w * scale), (int) (h * scale));
  }

  /**
   * Renders page pageNo (counted from 1) into an image. With border true, a one-pixel frame is
   * added on every side. With cache true, the image may be a reused buffer that a later cached
   * render will overwrite.
   */
  static BufferedImage renderPage(J2Printer printer, Pageable pageable, int pageNo,
      double scale, boolean border, boolean cache) {
    Dimension size = computePageSize(printer, pageable, pageNo, scale);

    // The inset widens both dimensions by two pixels, so a 400x300 page with a border becomes
    // 402x302.
    int inset = (border ? 1 : 0);
    int width = size.width + 2 * inset;
    int height = size.height + 2 * inset;

    BufferedImage bi = null;
    if (!cache) {
      bi = new BufferedImage(width, height, getImageType());
    } else {
      // get from image cache
      bi = obtainImage(width, height);
    }
    // paintPage takes a zero-based index, hence the minus one here.
    paintPage(bi, width, height, pageable, pageNo - 1, scale, inset);
    return bi;
  }

  /**
   * A new size discards both caches and keeps at least one slot; the same size leaves the cached
   * images in place.
   */
  static void setCacheSize(int size) {
    if (size == cacheSize) {
      return;
    }
    cacheSize = Math.max(1, size);
    portraitCache = new BufferedImage[cacheSize];
    landscapeCache = new BufferedImage[cacheSize];
  }

  /**
   * Shift contents of cache 1 position down
   * 
   * @param cache
   */
  private static void shiftCache(BufferedImage[] cache) {
    // Moves each slot one place toward index 0, dropping the old slot 0 and leaving the last slot
    // empty: [A,B] becomes [B,null].
    int i = 0;
    while (i < cacheSize - 1) {
      cache[i] = cache[i + 1];
      i++;
    }
    cache[cacheSize - 1] = null;
  }

  static void setColorMode(boolean yes) {
    colorMode = yes;
  }

  static int getImageType() {
    return (colorMode ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_RGB);
  }

  /**
   * Takes the oldest buffer from the matching cache, rotates it to the newest slot and returns it.
   * With two slots, [A,B] gives A to the left page and becomes [B,A], then gives B to the right
   * page and becomes [A,B], so each page keeps reusing its own buffer.
   */
  private static BufferedImage obtainImage(int width, int height) {
    BufferedImage image;
    if (width < height) {
      // get from portrait cache
      image = portraitCache[0];
      shiftCache(portraitCache);
      // check if cached image is suitable, create a new one, if not
      if (image == null || width != image.getWidth() || height != image.getHeight()
          || getImageType() != image.getType()) {
        // A buffer is reused only when width, height and pixel type all match, so a zoom change or
        // a colour-mode change forces a new image.
        image = new BufferedImage(width, height, getImageType());
      }
      // The returned image is also stored, so the caller and the cache share the same buffer.
      portraitCache[cacheSize - 1] = image;
    } else {
      // get from landscape cache (width >= height)
      image = landscapeCache[0];
      shiftCache(landscapeCache);
      // check if cached image is suitable, create a new one, if not
      if (image == null || width != image.getWidth() || height != image.getHeight()
          || getImageType() != image.getType()) {
        image = new BufferedImage(width, height, getImageType());
      }
      landscapeCache[cacheSize - 1] = image;
    }
    return image;
  }

  private static void paintPage(BufferedImage bi, int width, int height, Pageable pageable,
      int pageNo, double scale, int inset) {
    // The whole image is painted white first because a reused buffer still holds the previous
    // page.
    Graphics2D g = bi.createGraphics();
    g.setClip(0, 0, width, height);
    g.setColor(Color.white);
    g.fillRect(0, 0, width, height);
    // The translate is applied after the scale, so the inset is in page units and moves the
    // drawing by inset times scale pixels.
    g.scale(scale, scale);
    // set up for the inset, if any
    g.translate(inset, inset);

    PageFormat pageFormat = pageable.getPageFormat(pageNo);
    // When the shared defaults report reversed, the origin is moved by default margins converted
    // at 72 points per inch: left and top for portrait, minus right and top otherwise.
    if (Defaults.defaults.isReversed()) {
      if (pageFormat.getOrientation() == PageFormat.PORTRAIT) {
        g.translate(POINTS_PER_INCH * Defaults.defaults.getDefaultLeft(),
            POINTS_PER_INCH * Defaults.defaults.getDefaultTop());
      } else {
        g.translate(-POINTS_PER_INCH * Defaults.defaults.getDefaultRight(),
            POINTS_PER_INCH * Defaults.defaults.getDefaultTop());
      }
    }

    // The page's own Printable draws into the graphics context with its page format and zero-based
    // index.
    try {
      // everything set for the printer to use for drawing, let 'er rip.
      pageable.getPrintable(pageNo).print(g, pageFormat, pageNo);
    } catch (PrinterException e) {
      // A PrinterException is rethrown unchecked, so a failed page render propagates out of the
      // refresh call instead of leaving a blank page.
      throw new RuntimeException(decodeString("") + e.getMessage()
          + decodeString(""));
    }

    // Removes the inset offset and the scale before drawing the one-pixel frame along the image
    // edge.
    if (inset == 1) {
      // set back for border
      g.translate(-inset, -inset);
      double s = 1.0 / scale;
      g.scale(s, s);
      g.setColor(Color.black);
      g.drawRect(0, 0, width - 1, height - 1);
    }

    bi.flush();
    g.dispose();
  }

  /**
   * Renders the visible page or pages, then resizes the window to fit. Scroll bars only appear
   * after the pack, so their sizes are added in a second step below.
   */
  private void refreshPages(boolean resetWindow) {
    leftPageImage = renderPage(printer, pageable, currentPage, previewScale, false, true);

    if (twoPageMode) {
      // In two-page mode the right page is the next page, capped at pageCount, so on the last page
      // the same page shows on both sides.
      rightPageImage = renderPage(printer, pageable, Math.min(currentPage + 1, pageCount),
          previewScale, false, true);
    }

    pageNumberField.setText(currentPage + "");
    // repaint the preview
    previewPanel.repaint();

    // The scrollpane adjusts itself only after the repaint, so the scrollbar
    // sizes are added to the packed window size here.
    Dimension oldSize = getSize();
    // The old size and position are kept so growth can be centred on the old position.
    Point oldLocation = getLocation();

    if (resetWindow) {
      pack();
    }
    Dimension afterPack = getSize();

    // If packing did not change the size, only a validate is needed and the window is not moved.
    if (afterPack.equals(oldSize)) {
      validate();
      // that's it.
      return;
    }

    // Uses a fresh screen size here, not the cached field, minus the same taskbar reserve.
    Dimension screenSize = getToolkit().getScreenSize();
    screenSize.height -= taskbarHeight;

    // first reset using what the pack gave us
    if (afterPack.width > screenSize.width) {
      afterPack.width = screenSize.width;
    }
    if (afterPack.height > screenSize.height) {
      afterPack.height = screenSize.height;
    }
    // Keeps y and shifts x left by half the width gained. Example: growing from 800 to 1000 pixels
    // wide moves the window 100 pixels left.
    setBounds(oldLocation.x - (afterPack.width - oldSize.width) / 2, getLocation().y, afterPack.width,
        afterPack.height);
    validate();

    // now do some validating of the scrollbars
    Dimension afterValidate = new Dimension(afterPack);
    // add in the scrollbar dimensions
    if (scrollPane.getVerticalScrollBar().isVisible()) {
      // Room is added for each visible scroll bar, again capped at the screen size.
      afterPack.width += scrollPane.getVerticalScrollBar().getSize().width;
    }
    if (scrollPane.getHorizontalScrollBar().isVisible()) {
      afterPack.height += scrollPane.getHorizontalScrollBar().getSize().height;
    }

    if (afterPack.width > screenSize.width) {
      afterPack.width = screenSize.width;
    }
    if (afterPack.height > screenSize.height) {
      afterPack.height = screenSize.height;
    }
    // only need to adjust if the "real" size of the window increased by the
    // scrollbars.
    if (!afterPack.equals(afterValidate)) {
      // Set again only when the scroll bars changed the size, to avoid a second resize when no bar
      // appeared.
      setBounds(oldLocation.x - (afterPack.width - oldSize.width) / 2, getLocation().y, afterPack.width,
          afterPack.height);

      validate();
    }
  }

  /**
   * Steps to the largest zoom level below the field value. Example: 100 gives 75 and 90 gives 75;
   * a value of 10 or less gives 10.
   */
  private void zoomOutStep() {
    int newFactor = parseZoomField();
    // the lowest value is default
    int lowestSoFar = zoomLevels[0];
    int idx = 1;
    while (idx < zoomLevels.length) {
      // The levels ascend, so the last match is the largest level below the value.
      if (zoomLevels[idx] < newFactor) {
        lowestSoFar = zoomLevels[idx];
      }
      idx++;
    }
    setZoom(lowestSoFar);
  }

  /**
   * Steps to the smallest zoom level above the field value. Example: 100 gives 150; a value of 800
   * or more stays at 800.
   */
  private void zoomInStep() {
    int newFactor = parseZoomField();
    // the highest value is default
    int highestSoFar = zoomLevels[zoomLevels.length - 1];
    int idx = zoomLevels.length - 2;
    while (idx >= 0) {
      // The loop runs downward, so the last match is the smallest level above the value.
      if (zoomLevels[idx] > newFactor) {
        highestSoFar = zoomLevels[idx];
      }
      idx--;
    }
    setZoom(highestSoFar);
  }

  /**
   * Clamps a typed zoom to 1..800 percent; values between levels, such as 5 or 333, are accepted
   * as typed.
   */
  private void applyZoomFromField() {
    int newFactor = parseZoomField();
    if (newFactor < 1) {
      newFactor = 1;
    }

    if (newFactor > 800) {
      newFactor = 800;
    }

    setZoom(newFactor);
  }

  /**
   * Writes the normalised value back to the field, then re-renders and keeps the window on screen.
   * Each zoom button is disabled once the value reaches the end of the level list in its
   * direction.
   */
  private void setZoom(int newFactor) {
    zoomField.setText(newFactor + "");
    previewScale = newFactor / 100.0;
    refreshPages(true);
    keepWindowOnScreen();

    zoomOutButton.setEnabled(newFactor > zoomLevels[0]);
    zoomInButton.setEnabled(newFactor < zoomLevels[zoomLevels.length - 1]);

    restoreFocus();
  }

  /**
   * Focus goes to zoom-in, or to zoom-out when zoom-in is disabled at the maximum.
   */
  private void restoreFocus() {
    if (zoomInButton.isEnabled()) {
      zoomInButton.requestFocus();
    } else {
      zoomOutButton.requestFocus();
    }
    repaint();
  }

  /**
   * Reads the zoom field as a whole percentage; anything that does not parse yields the current
   * scale as a percentage, so bad input leaves the zoom unchanged.
   */
  private int parseZoomField() {
    String zoomText = zoomField.getText();
    String suffix = ""; // hidden: an empty suffix matches nothing
    if (suffix.length() > 0 && zoomText.endsWith(suffix)) {
      zoomText = zoomText.substring(0, zoomText.length() - 1);
    }
    try {
      return Integer.parseInt(zoomText);
    } catch (Exception exc) {
      return (int) (100.0 * previewScale);
    }
  }

  private void previousPage() {
    goToPage(currentPage - 1);
  }

  private void nextPage() {
    goToPage(currentPage + 1);
  }

  private void firstPage() {
    goToPage(1);
  }

  private void lastPage() {
    goToPage(pageCount);
  }

  /**
   * A non-numeric entry leaves currentPage unchanged, and goToPage then rewrites the field with
   * the current page number.
   */
  private void gotoPageFromField() {
    try {
      currentPage = Integer.parseInt(pageNumberField.getText());
    } catch (NumberFormatException e) {
      // not a number: stay on the current page
    }
    goToPage(currentPage);
  }

  /**
   * Clamps the request to 1..pageCount. Example: 0 goes to 1 and 12 of 10 pages goes to 10. Then
   * re-renders and updates the buttons.
   */
  private void goToPage(int pageNum) {
    currentPage = pageNum;
    if (currentPage < 1) {
      currentPage = 1;
    }
    if (currentPage > pageCount) {
      currentPage = pageCount;
    }

    refreshPages(true);
    updateNavButtons();
    pageNumberField.setText(currentPage + "");

    restoreFocus();
  }

  /**
   * First and previous are enabled only after page 1, next and last only before pageCount; a
   * single-page document disables all four.
   */
  private void updateNavButtons() {
    previousButton.setEnabled(false);
    nextButton.setEnabled(false);
    firstButton.setEnabled(false);
    lastButton.setEnabled(false);
    if (currentPage > 1) {
      previousButton.setEnabled(true);
      firstButton.setEnabled(true);
    }
    if (currentPage < pageCount) {
      nextButton.setEnabled(true);
      lastButton.setEnabled(true);
    }
  }

  /**
   * Switches the button text and tooltip to describe the mode the next press will select. Entering
   * two-page mode grows the caches to two slots so both page images can be reused.
   */
  private void toggleTwoPage() {
    if (!twoPageMode) {
      twoPageButton.setText(twoPageLabel);
      twoPageButton.setToolTipText(singlePageTooltip);
      twoPageMode = true;
      // enlarge the cache to two, for two pages to display.
      setCacheSize(2);
      refreshPages(true);
      updateNavButtons();
    } else {
      twoPageButton.setText(singlePageLabel);
      twoPageButton.setToolTipText(twoPageTooltip);
      twoPageMode = false;
      refreshPages(true);
      updateNavButtons();
    }
  }

  /**
   * Sets the busy cursor on the dialog and its parent and hides the preview before handing control
   * to the printer.
   */
  private void printDocument() {
    J2Printer.setBusyCursor(this, true);
    J2Printer.setBusyCursor(parentFrame, true);
    this.setVisible(false);
    printer.print();
  }

  private void showPageSetup() {
    if (printer.getPrintPreviewPageSetupDialog() != null) {
      printer.getPrintPreviewPageSetupDialog().setVisible(true);
    } else {
      printer.showPageSetupDialog();
    }

    // The pageable is fetched again after setup because the printer may now return a different one
    // with a different page count.
    pageable = printer.getPageable();
    // the page count could have changed, realign
    pageCount = pageable.getNumberOfPages();
    // Keeps the current page within the new page count before re-rendering.
    currentPage = Math.min(currentPage, pageCount);
    pageCountLabel.setText(pageCount + "");

    refreshPages(true);
    updateNavButtons();
  }

  private void close() {
    releaseImages();
    setVisible(false);
  }

  /**
   * Dispose of all the cached images.
   */
  void releaseImages() {
    // The dialog's two page images are flushed along with every slot of both static caches, so
    // this also empties the cache that other dialogs use.
    if (leftPageImage != null) {
      leftPageImage.flush();
      leftPageImage = null;
    }
    if (rightPageImage != null) {
      rightPageImage.flush();
      rightPageImage = null;
    }
    {
      int idx = 0;
      while (idx < portraitCache.length) {
        if (portraitCache[idx] != null) {
          portraitCache[idx].flush();
          portraitCache[idx] = null;
        }
        idx++;
      }
    }
    {
      int idx = 0;
      while (idx < landscapeCache.length) {
        if (landscapeCache[idx] != null) {
          landscapeCache[idx].flush();
          landscapeCache[idx] = null;
        }
        idx++;
      }
    }
    // After this the dialog no longer holds its preview panel or scroll pane, so it cannot render
    // pages again.
    previewPanel = null;
    scrollPane = null;
  }

  /**
   * Sets one label by case-insensitive name match; unknown names change nothing.
   */
  static void overrideLabel(J2Printer printer, String labelName, String newValue) {
    // Loading the bundle first and then clearing the flag ensures the bundle is never read after
    // an override and so cannot undo it.
    if (bundleLoaded) {
      loadLabels(printer);
    }
    bundleLoaded = false;
    if (decodeString("").equalsIgnoreCase(labelName)) {
      printLabel = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      previousTooltip = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      nextTooltip = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      pageSetupLabel = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      closeLabel = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      firstTooltip = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      lastTooltip = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      zoomOutTooltip = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      zoomInTooltip = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      twoPageTooltip = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      singlePageTooltip = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      pageLabel = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      ofLabel = newValue;
    } else if (decodeString("").equalsIgnoreCase(labelName)) {
      dialogTitle = newValue;
    }
  }

  /**
   * These static entry points let the action classes, which only receive the dialog, run its
   * private handlers.
   */
  static void invokePrint(PrintPreviewDialog ppd) {
    ppd.printDocument();
  }

  static void invokePageSetup(PrintPreviewDialog ppd) {
    ppd.showPageSetup();
  }

  static void invokeClose(PrintPreviewDialog ppd) {
    ppd.close();
  }

  static void invokeFirstPage(PrintPreviewDialog ppd) {
    ppd.firstPage();
  }

  static void invokePreviousPage(PrintPreviewDialog ppd) {
    ppd.previousPage();
  }

  static void invokeGotoPage(PrintPreviewDialog ppd) {
    ppd.gotoPageFromField();
  }

  static void invokeNextPage(PrintPreviewDialog ppd) {
    ppd.nextPage();
  }

  static void invokeLastPage(PrintPreviewDialog ppd) {
    ppd.lastPage();
  }

  static void invokeZoomOut(PrintPreviewDialog ppd) {
    ppd.zoomOutStep();
  }

  static void invokeZoomField(PrintPreviewDialog ppd) {
    ppd.applyZoomFromField();
  }

  static void invokeZoomIn(PrintPreviewDialog ppd) {
    ppd.zoomInStep();
  }

  static void invokeTwoPage(PrintPreviewDialog ppd) {
    ppd.toggleTwoPage();
  }

  /**
   * Exposes the page size calculation to other package classes; idx is counted from 1 as in
   * computePageSize.
   */
  static Dimension pageSizeOf(J2Printer p, Pageable pp, int idx, double preScale) {
    return computePageSize(p, pp, idx, preScale);
  }

  /**
   * Each character is XORed with a mask chosen by its position modulo 5, so applying the method
   * twice returns the original text.
   */
  private static String decodeString(String string) {
    char[] chars = string.toCharArray();
    int idx = 0;
    for (int i : chars) {
      int xorMask = 0;
      switch (idx % 5) {
        case 0:
          xorMask = 87;
          break;
        case 1:
          xorMask = 19;
          break;
        case 2:
          xorMask = 75;
          break;
        case 3:
          xorMask = 2;
          break;
        default:
          xorMask = 37;
          break;
      }
      chars[idx] = (char) (i ^ xorMask);
      idx++;
    }
    return new String(chars);
  }

}
