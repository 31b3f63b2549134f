/*
 * Holds printing layout settings (margins, header and footer gaps, orientation, scale, and header
 * and footer content for the first page and for later pages) and turns them into page geometry and
 * painted header and footer bands. Each instance marks unset values with -1 or null, and most of
 * them fall back to the static defaults instance. Printer minimum margins and the paper size are
 * static and shared by every instance. They feed createPageFormat, the body-area methods and
 * paintPage, so the paper size must be stored first through setPaperSize, setPageFormat or
 * initPaperFromJob, because it starts at zero. Header and footer strings or Swing components have
 * page-number and date tokens expanded while they are painted. The class also keeps static
 * license-key state, which loadLicense, isValid and isAuthorized read and write.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Header slots and header fonts come from the attached pageable, or else from this instance's own
 * arrays, with no fallback to defaults. Footer slots, styles, margins, gaps, orientation and scale
 * fall back to the shared defaults instance whenever they are null or negative.
 */
class Defaults {
    /**
     * Margin and gap setters take inches and store points, so 0.5 inch is stored as 36; the
     * matching getters divide by this again.
     */
    private static final int POINTS_PER_INCH = 72;
    /**
     * FIRST and REST index every two-element per-page array: slot 1 is used for the first page and
     * slot 0 for all others. REST and NONE are both 0 but belong to different groups of constants.
     */
    public static final int FIRST = 1;
    public static final int REST = 0;
    public static final int NONE = 0;
    /**
     * Border styles for a header or footer band: LINE draws one rule on the side facing the body,
     * and BOX draws the full rectangle around the band.
     */
    public static final int LINE = 1;
    public static final int BOX = 2;
    /**
     * These values equal the PageFormat orientation constants, so createPageFormat passes them
     * straight to PageFormat.setOrientation.
     */
    public static final int LANDSCAPE = 0;
    public static final int PORTRAIT = 1;
    public static final int REVERSE_LANDSCAPE = 2;
    /**
     * The style setters accept GLOBAL and store BOX in its place.
     */
    public static final int GLOBAL = -1;
    /**
     * Margins are in points, measured on the oriented page rather than on the paper; -1 means
     * unset.
     */
    private double leftMargin;
    private double rightMargin;
    private double topMargin;
    private double bottomMargin;
    /**
     * Space in points between the header band and the body, and between the body and the footer
     * band; getBodyTop and getBodyBottom add it only when the band has content.
     */
    private double headerGap;
    private double footerGap;
    private int orientation;
    private double scale;
    /**
     * Each slot holds a String, a JLabel or a JTextComponent; any other object is neither measured
     * nor drawn.
     */
    private Object headerLeft[];
    private Object headerCenter[];
    private Object headerRight[];
    private Object footerLeft[];
    private Object footerCenter[];
    private Object footerRight[];
    /**
     * Border styles per page slot; -1 means unset and falls back to the defaults instance.
     */
    private int headerStyle[];
    private int footerStyle[];
    private Font headerFonts[];
    private Font footerFonts[];
    private long cacheStamp;
    private J2Pageable pageable;
    /**
     * The shared fallback instance. It is built by the plain constructor, so its fields start
     * unset until the static block fills them.
     */
    static Defaults defaults = new Defaults();
    static Object lock = new Object();
    /**
     * When set, computeHeaderY and computeBodyTop shift the drawing origin by printer minimum
     * margins; the value is shared by all instances.
     */
    private static boolean reversed;
    /**
     * Printer minimum margins in points, in the portrait paper frame and shared by all instances;
     * initPaperFromJob resets them and then refreshes them from a printer.
     */
    private static double defaultLeft;
    private static double defaultRight;
    private static double defaultTop;
    private static double defaultBottom;
    /**
     * Paper size in points in portrait frame; both start at zero, so all geometry depends on a
     * size being stored first.
     */
    private static double paperWidth;
    private static double paperHeight;
    /**
     * Cached print timestamp, so every page of a run shows the same date until resetDate clears
     * it.
     */
    static Date currentDate = null;
    /**
     * Digit symbols for license keys; a symbol's index in this array is its digit value, 0 to 15.
     */
    static String keys[] = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
    /**
     * Symbol-to-value table that loadLicense fills from keys and parseHexDigits reads.
     */
    static Hashtable digitValues = new Hashtable();
    /**
     * Product of the accepted key factors; 1 means none was accepted, which isValid rejects.
     */
    static long divisor = 1L;
    /**
     * isAuthorized compares this with getDefaultKey; checkKey may rewrite it.
     */
    static long expectedKey = 4394407462734848467L;
    // read from hidden system properties, which count as unset
    static boolean restricted = false;
    /**
     * Added to the page index before printing, minus one, so an offset of 1 leaves page numbers
     * unchanged.
     */
    static int pageOffset = 1;
    /**
     * Supplies FontMetrics for measuring band heights when no Graphics is at hand.
     */
    private JLabel measureLabel;
    private PropertyChangeSupport changeSupport;

    static {
        // The shared defaults use zero margins, so the printer minimums govern through the
        // Math.max calls in createPageFormat and the geometry methods.
        defaults.bottomMargin = ((defaults.rightMargin = defaults.leftMargin = defaults.topMargin = 0.0D));
        // 9 points is one eighth of an inch.
        defaults.footerGap = (defaults.headerGap = 9.0D);
        defaults.scale = 1.0D;
        // 1 is PORTRAIT.
        defaults.orientation = 1;
        defaults.headerLeft[0] = defaults.headerLeft[1] = decodeString("");
        defaults.headerCenter[0] = defaults.headerCenter[1] = decodeString("");
        defaults.headerRight[0] = defaults.headerRight[1] = decodeString("");
        defaults.footerLeft[0] = defaults.footerLeft[1] = decodeString("");
        // The footer title comes from a locale-specific resource bundle; its first and last
        // characters are stripped before it is used.
        String title = "";
        try {
            Locale locale = Locale.getDefault();
            ResourceBundle resources = ResourceBundle.getBundle(decodeString(""), locale);
            title = resources.getString(decodeString(""));

            title = title.substring(1, title.length() - 1);
        } catch (Exception exception) {
            title = decodeString("");
        }

        defaults.footerCenter[0] = defaults.footerCenter[1] = title + decodeString("");
        defaults.footerRight[0] = defaults.footerRight[1] = decodeString("");
        // Both page slots start with a full box around the header and around the footer.
        defaults.headerStyle[0] = (defaults.headerStyle[1] = BOX);
        defaults.footerStyle[0] = (defaults.footerStyle[1] = BOX);
        // Both header and footer default to a 10-point plain font in both slots.
        defaults.headerFonts[0] = defaults.headerFonts[1] = new Font(decodeString(""), Font.PLAIN, 10);
        defaults.footerFonts[0] = defaults.footerFonts[1] = new Font(decodeString(""), Font.PLAIN, 10);


        // the os and version properties are hidden: they count as unset, so pages are not shifted
        reversed = false;

        // Built-in printer minimums are 18 points (0.25 inch) on three sides and 15.12 points
        // (0.21 inch) at the bottom; they stay in use until initPaperFromJob queries a printer.
        defaultLeft = 18.0D;
        defaultRight = 18.0D;
        defaultTop = 18.0D;
        defaultBottom = 15.12D;
    }

    Defaults() {
        // -1 marks every margin as unset, so the resolve methods take the defaults instance's
        // value. Any non-negative value, including 0, counts as explicitly set.
        this.leftMargin = ( (this.rightMargin =  (this.topMargin = this.bottomMargin = -1.0D)));

        this.headerGap = (this.footerGap = -1.0D);
        this.scale = -1.0D;
        this.orientation = -1;
        // Every per-page array has two elements, indexed REST (0) and FIRST (1); any other page
        // index throws ArrayIndexOutOfBoundsException.
        this.headerLeft = new Object[] { null, null };
        this.headerCenter = new Object[] { null, null };
        this.headerRight = new Object[] { null, null };

        this.footerLeft = new Object[] { null, null };
        this.footerCenter = new Object[] { null, null };
        this.footerRight = new Object[] { null, null };

        this.headerStyle = new int[] { -1, -1 };
        this.footerStyle = new int[] { -1, -1 };
        this.headerFonts = new Font[] { null, null };
        this.footerFonts = new Font[] { null, null };
        // This label is never shown; it only supplies FontMetrics for the height methods.
        this.measureLabel = new JLabel();
        this.changeSupport = new PropertyChangeSupport(this);


        if (J2Printer.branchFlag != 0) J2Pageable.debugMode = (!J2Pageable.debugMode);
    }

    /**
     * With a pageable attached, header content and header font are read from it instead of this
     * instance's arrays. The stamp goes to checkKey.
     */
    Defaults(J2Pageable p, long stamp) {
        this();
        this.pageable = p;
        checkKey(stamp);
    }

    /**
     * Builds the symbol table from keys and then stores the product of the accepted factors as the
     * divisor. When branchFlag is nonzero, nothing changes and the divisor keeps its previous
     * value.
     */
    static void loadLicense(String key) {
        if (J2Printer.branchFlag == 0) {
            for (int i = 0; i < 16; i++) {
                digitValues.put(keys[i], new Integer(i));
            }
            setDivisor(parseLicenseKey(key));
        }
    }

    // Reads the key in groups of twelve digits and multiplies the factors of the groups that check out.
    private static long parseLicenseKey(String key) {
        // A null key gives 1, which isValid treats as no license.
        if (key == null) return 1L;
        // Upper-casing lets lower-case symbols match; dashes, commas and spaces are removed, so
        // "ab-cd ef" becomes "ABCDEF".
        key = key.toUpperCase();
        key = key.replace('-', ' ');
        key = key.replace(',', ' ');
        int space;
        while ((space = key.indexOf(" ")) >= 0) {
            key = key.substring(0, space) + key.substring(space + 1);
        }
        long result = 1L;
        // The loop runs only while branchFlag is zero and stops once fewer than twelve characters
        // remain, so a trailing partial group is ignored.
        for (int i = 0; J2Printer.branchFlag == 0; i += 12) {
            if (key.length() < i + 12) break;
            // Each group splits into a six-symbol check field followed by two three-symbol fields;
            // the product of the two three-symbol fields must equal the check field.
            int sec = parseHexDigits(key, i + 0, i + 6);
            int prim = parseHexDigits(key, i + 6, i + 9);
            int secd = parseHexDigits(key, i + 9, i + 12);
            // The factor is assembled from selected base-16 digits of the two three-symbol fields.
            long factor = prim / 256 * 256 + prim % 16 * 16 + secd / 16 % 16;
            // a group that does not parse gives a zero factor, which must not void the divisor
            if (prim * secd == sec && factor != 0) {
                // Accepted factors multiply into a long, which wraps silently on overflow.
                result *= factor;
            }
        }

        return result;
    }

    /**
     * Reads s from start up to end as a base-16 number through digitValues; any symbol missing
     * from the table makes the whole field 0. Six digits reach at most 16777215, which fits in an
     * int. The caller guarantees that end is within the string.
     */
    private static int parseHexDigits(String s, int start, int end) {
        int val = 0;
        for (int i = start; J2Printer.branchFlag == 0; i++) {
            if (i >= end) break;
            Object o = digitValues.get(s.substring(i, i + 1));
            if (o == null) return 0;
            val *= 16;
            val += ((Integer) o).intValue();
        }

        return val;
    }

    /**
     * The divisor must exceed 1 and divide the constant exactly; the initial divisor of 1 fails.
     */
    static boolean isValid() {
        long div = getDivisor();
        return (4394407462734848467L % div == 0L) && (div > 1L);
    }

    /**
     * One stamp value returns at once. Any other stamp that differs from the default key sets
     * expectedKey to the default key.
     */
    private static void checkKey(long key) {
        if (key == -2943723732452240L) return;
        if (key != 4394407462734848467L) setExpected(4394407462734848467L);
    }

    /**
     * Requires a valid divisor and expectedKey still equal to the default key.
     */
    static boolean isAuthorized() {
        return (isValid()) && (getExpected() == getDefaultKey());
    }

    static long getDefaultKey() {
        return 4394407462734848467L;
    }

    /**
     * Integer division makes value/factor*(factor/value) equal 1 only when a positive value equals
     * factor, and 0 otherwise; the second product works the same against workingValue. The result
     * is therefore workingValue times divisor for one match, twice that if both match, and 0 for
     * none. A zero value or divisor throws ArithmeticException.
     */
    static long scramble(long value, long divisor) {
        long factor = 1087L;
        long workingValue = 4394407462734848467L / divisor;
        long scrambledOtherFactor = workingValue * (value / factor * (factor / value) + value / workingValue * (workingValue / value));

        return scrambledOtherFactor * divisor;
    }

    static long getDivisor() {
        return divisor;
    }

    static void setDivisor(long newDivisor) {
        divisor = newDivisor;
    }

    static long getExpected() {
        return expectedKey;
    }

    static void setExpected(long newExpected) {
        expectedKey = newExpected;
    }

    void setPageFormat(PageFormat pageFormat) {
        // PageFormat reports these values in the oriented frame, so the stored margins are
        // relative to the oriented page, in points rather than inches. For example, width 612,
        // imageable width 540 and x 36 give a right margin of 36.
        this.leftMargin = pageFormat.getImageableX();
        this.topMargin = pageFormat.getImageableY();
        this.rightMargin = (pageFormat.getWidth() - pageFormat.getImageableWidth() - this.leftMargin);
        this.bottomMargin = (pageFormat.getHeight() - pageFormat.getImageableHeight() - this.topMargin);
        // Each setter here fires its own change event. The paper size is stored statically and so
        // changes geometry for every instance.
        setOrientation(pageFormat.getOrientation());
        Paper paper = pageFormat.getPaper();
        setPaperSize(paper.getWidth(), paper.getHeight());
    }

    /**
     * Synchronizes on the class, since the size is static.
     */
    static synchronized void setPaperSize(double w, double h) {
        paperWidth = w;
        paperHeight = h;
    }

    static double getPaperWidth() {
        return paperWidth;
    }

    static double getPaperHeight() {
        return paperHeight;
    }

    /**
     * Resolves orientation and margins in the oriented frame, maps them onto the portrait paper,
     * raises each to the printer minimum, and builds a PageFormat whose imageable area lies inside
     * those margins.
     */
    PageFormat createPageFormat() {
        PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        int ori = resolveOrientation();
        double left = resolveLeftMargin();
        double right = resolveRightMargin();
        double top = resolveTopMargin();
        double bottom = resolveBottomMargin();

        double paperLeft = left;
        double paperRight = right;
        double paperTop = top;
        double paperBottom = bottom;
        // In landscape, the page's top margin lies on the paper's left edge, its right on the top,
        // its bottom on the right and its left on the bottom. getPageLeftMargin and its siblings
        // apply the inverse mapping.
        if (ori == LANDSCAPE) {
            paperLeft = top;
            paperRight = bottom;
            paperTop = right;
            paperBottom = left;
        }

        // In reverse landscape the mapping turns the other way: page bottom to paper left, top to
        // right, left to top, right to bottom.
        if (ori == REVERSE_LANDSCAPE) {
            paperLeft = bottom;
            paperRight = top;
            paperTop = left;
            paperBottom = right;
        }


        // A margin smaller than the printer allows is raised to it; for example, a requested 9
        // with a minimum of 18 becomes 18.
        paperLeft = Math.max(defaultLeft, paperLeft);
        paperRight = Math.max(defaultRight, paperRight);
        paperTop = Math.max(defaultTop, paperTop);
        paperBottom = Math.max(defaultBottom, paperBottom);

        // For a 612-point-wide paper with 18-point side margins, the imageable width is 612 - 18 -
        // 18 = 576.
        paper.setImageableArea(paperLeft, paperTop, getPaperWidth() - paperLeft - paperRight, getPaperHeight() - paperTop - paperBottom);

        paper.setSize(getPaperWidth(), getPaperHeight());
        pageFormat.setPaper(paper);


        // The orientation is set after the paper, because PageFormat derives its oriented width
        // and imageable values from both.
        pageFormat.setOrientation(ori);
        return pageFormat;
    }

    /**
     * Returns the same horizontal origin that paintPage translates by.
     */
    double getHeaderTop() {
        return computeHeaderY();
    }

    /**
     * Starts from the body origin and, when the header has content, adds the header height, its
     * gap and 1. For example, origin 20, header 12 and gap 9 give 42.
     */
    double getBodyTop(int page) {
        double tops = computeBodyTop();
        if (getHeaderHeight(page) > 0) {
            tops = tops + getHeaderHeight(page) + resolveHeaderGap() + 1.0D;
        }
        return tops;
    }

    /**
     * Despite the name, this is the printable width across the oriented page.
     */
    double getBodyHeight() {
        return calculateBodyHeight();
    }

    /**
     * Body bottom minus body top. When header, footer and margins overlap, a diagnostic goes to
     * stderr and 0 is returned instead of a negative height.
     */
    double getAvailableHeight(int page) {
        double avail = getBodyBottom(page) - getBodyTop(page);
        if (avail < 0.0D) {
            System.err.println(decodeString("") + getBodyTop(page) + decodeString("") + getBodyBottom(page));
            System.err.println(decodeString(""));
            return 0.0D;
        }
        return avail;
    }

    /**
     * The usable bottom, raised above the footer band and its gap when the footer has content.
     */
    private double getBodyBottom(int page) {
        double body = getUsableHeight();
        if (getFooterHeight(page) > 0) {
            body = body - getFooterHeight(page) - resolveFooterGap();
        }
        return body;
    }

    /**
     * Page height minus the larger of the printer and user bottom margins, minus 1. For example,
     * 792 - 15.12 - 1 = 775.88.
     */
    private double getUsableHeight() {
        int ori = resolveOrientation();
        return getPageHeightFor(ori) - Math.max(getPageBottomMargin(ori), resolveBottomMargin()) - 1.0D;
    }

    /**
     * Horizontal origin: the larger of the printer and user left margins, plus 1. With reversed
     * set, portrait with branchFlag zero subtracts defaultLeft. Landscape adds defaultTop, and
     * takes it off again when branchFlag is nonzero. Reverse landscape, and portrait with
     * branchFlag nonzero, subtract defaultTop.
     */
    private double computeHeaderY() {
        int branch = J2Printer.branchFlag;
        int ori = resolveOrientation();
        double originx = Math.max(getPageLeftMargin(ori), resolveLeftMargin());

        if (isReversed()) {
            if (ori == PORTRAIT) {
                originx -= defaultLeft;
                if (branch == 0) return originx + 1.0D;
            }
            if (ori == LANDSCAPE) {
                originx += defaultTop;
                if (branch != 0) originx -= defaultTop;
            } else {
                originx -= defaultTop;
            }
        }
        return originx + 1.0D;
    }

    /**
     * Vertical origin: the larger of the printer and user top margins, plus 2. The reversed shifts
     * follow the same branch structure as computeHeaderY, using defaultTop, defaultLeft and
     * defaultRight.
     */
    private double computeBodyTop() {
        int branch = J2Printer.branchFlag;
        int ori = resolveOrientation();
        double originy = Math.max(getPageTopMargin(ori), resolveTopMargin());

        if (isReversed()) {
            if (ori == PORTRAIT) {
                originy -= defaultTop;
                if (branch == 0) return originy + 2.0D;
            }
            if (ori == LANDSCAPE) {
                originy -= defaultLeft;
                if (branch != 0) originy += defaultRight;
            } else {
                originy += defaultRight;
            }
        }
        return originy + 2.0D;
    }

    /**
     * Oriented page width minus the larger printer-or-user margin on each side, minus 1. For
     * example, 612 - 18 - 18 - 1 = 575.
     */
    private double calculateBodyHeight() {
        int ori = resolveOrientation();
        return getPageWidthFor(ori) -
                Math.max(getPageLeftMargin(ori), resolveLeftMargin()) -
                Math.max(getPageRightMargin(ori), resolveRightMargin()) - 1.0D;
    }

    /**
     * Distance from the translated drawing origin down to the usable bottom; paintFooter anchors
     * the footer band to it.
     */
    private double getContentHeight() {
        return getUsableHeight() - computeBodyTop();
    }

    int getCurrentOrientation() {
        return resolveOrientation();
    }

    double getScaleFactor() {
        return resolveScale();
    }

    /**
     * Queries the printer's hard margins for the currently stored paper size, so that size should
     * be set beforehand.
     */
    static synchronized void initPaperFromJob(PrinterJob pjob) {
        // The minimums are reset before the early returns, so a null job or restricted mode leaves
        // the built-in values in place.
        defaultLeft = 18.0D;
        defaultRight = 18.0D;
        defaultTop = 18.0D;
        defaultBottom = 15.12D;

        if (pjob == null) return;
        if (restricted) return;
        PageFormat pageFormat = new PageFormat();
        Paper paper = new Paper();
        double width = getPaperWidth();
        double height = getPaperHeight();


        // The imageable area covers the whole paper, so validatePage shrinks it to what the
        // printer can reach, which reveals its hard margins.
        paper.setImageableArea(0.0D, 0.0D, width, height);
        paper.setSize(width, height);
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        PageFormat f = pjob.validatePage(pageFormat);



        // The margins are read back in portrait frame. For example, width 612, imageable x 18 and
        // imageable width 576 give a right margin of 18.
        defaultLeft = f.getImageableX();
        defaultTop = f.getImageableY();
        defaultRight = (f.getWidth() - f.getImageableWidth() - defaultLeft);
        defaultBottom = (f.getHeight() - f.getImageableHeight() - defaultTop);

        // Takes the paper size as validated, which may differ from the one requested.
        paperHeight = f.getHeight();
        paperWidth = f.getWidth();
    }

    static void setPageOffset(int newPageOffset) {
        pageOffset = newPageOffset;
    }

    static int getPageOffset() {
        return pageOffset;
    }

    /**
     * Moves the Graphics origin to the band origin, paints header and footer relative to it, and
     * then moves it back. A null Graphics paints nothing.
     */
    void paintPage(int page, Graphics pdd, int pageIndex) {
        if (pdd == null) return;
        double originx = computeHeaderY();
        double originy = computeBodyTop();
        // The cast truncates, so an origin of 18.9 translates by 18.
        pdd.translate((int) originx, (int) originy);
        pdd.setColor(Color.black);
        // For example, index 3 with offset 10 prints as 12.
        pageIndex += getPageOffset() - 1;
        paintHeader(page, pdd, pageIndex);
        paintFooter(page, pdd, pageIndex);
        // Only the translation is undone; the font and color set while painting stay on the
        // Graphics.
        pdd.translate(-(int) originx, -(int) originy);
    }

    private void drawText(Graphics printDriverDestination, String text, int x, int y) {
        printDriverDestination.drawString(text, x, y);
    }

    private void drawLine(Graphics printDriverDestination, int x1, int y1, int x2, int y2) {
        printDriverDestination.drawLine(x1, y1, x2, y2);
    }

    private boolean isText(Object o) {
        return o instanceof String;
    }

    private boolean isLabel(Object o) {
        return o instanceof JLabel;
    }

    private boolean isTextComponent(Object o) {
        return o instanceof JTextComponent;
    }

    private String asText(Object o) {
        return (String) o;
    }

    private JLabel asLabel(Object o) {
        return (JLabel) o;
    }

    private JTextComponent asTextComponent(Object o) {
        return (JTextComponent) o;
    }

    /**
     * Draws each header slot at the top of a band as wide as the body: left at x 2, centered, or
     * right-aligned at width minus 2. It tracks the tallest item so that the border can be sized
     * to it.
     */
    private void paintHeader(int page, Graphics printDriverDestination, int pageIndex) {
        int margin = (int) calculateBodyHeight();

        Font headerFont = getPageableFont(page);
        FontMetrics fontMetrics = printDriverDestination.getFontMetrics(headerFont);
        printDriverDestination.setFont(headerFont);
        int ascent = fontMetrics.getAscent();
        // Despite its name, this holds the full line height, ascent plus descent.
        int descent = ascent + fontMetrics.getDescent();
        // A baseline of ascent - 1 puts the tops of the glyphs at the top of the band.
        int pen = ascent - 1;
        int right = margin - 2;
        int maxHeight = 0;
        String text;
        if (isText(getPageableHeaderLeft(page))) {
            // An empty expanded string draws nothing and does not count toward the band height.
            text = expandTokens((String) getPageableHeaderLeft(page), pageIndex);
            if (text.length() > 0) {
                maxHeight = Math.max(maxHeight, descent);
                printDriverDestination.setFont(headerFont);
                printDriverDestination.drawString(text, 2, pen);
            }
        }
        // Components are measured and printed with expanded text, then given their original text
        // back, because the same component is reused on every page and needs its tokens on the
        // next one.
        if (isLabel(getPageableHeaderLeft(page))) {
            JLabel lab = (JLabel) getPageableHeaderLeft(page);
            String txt = lab.getText();
            lab.setText(expandTokens(txt, pageIndex));
            Dimension dim = lab.getPreferredSize();
            lab.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate(2, 2);
            lab.print(printDriverDestination);
            printDriverDestination.translate(-2, -2);
            lab.setText(txt);
        }
        if (isTextComponent(getPageableHeaderLeft(page))) {
            JTextComponent txt = (JTextComponent) getPageableHeaderLeft(page);
            String s = txt.getText();
            txt.setText(expandTokens(s, pageIndex));
            Dimension dim = txt.getPreferredSize();
            txt.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate(2, 2);
            txt.print(printDriverDestination);
            printDriverDestination.translate(-2, -2);
            txt.setText(s);

        }

        if (isText(getPageableHeaderCenter(page))) {
            text = expandTokens((String) getPageableHeaderCenter(page), pageIndex);
            if (text.length() > 0) {
                maxHeight = Math.max(maxHeight, descent);
                printDriverDestination.setFont(headerFont);
                // For example, width 575 and text width 100 give x = (575 - 100) / 2 = 237.
                printDriverDestination.drawString(text, (margin - fontMetrics.stringWidth(text)) / 2, pen);
            }
        }
        if (isLabel(getPageableHeaderCenter(page))) {
            JLabel lab = (JLabel) getPageableHeaderCenter(page);
            String txt = lab.getText();
            lab.setText(expandTokens(txt, pageIndex));
            Dimension dim = lab.getPreferredSize();
            lab.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate((margin - dim.width) / 2, 2);
            lab.print(printDriverDestination);
            printDriverDestination.translate(-(margin - dim.width) / 2, -2);
            lab.setText(txt);
        }
        if (isTextComponent(getPageableHeaderCenter(page))) {
            JTextComponent txt = (JTextComponent) getPageableHeaderCenter(page);
            String s = txt.getText();
            txt.setText(expandTokens(s, pageIndex));
            Dimension dim = txt.getPreferredSize();
            txt.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate((margin - dim.width) / 2, 2);
            txt.print(printDriverDestination);
            printDriverDestination.translate(-(margin - dim.width) / 2, -2);
            txt.setText(s);

        }

        if (isText(getPageableHeaderRight(page))) {
            text = expandTokens((String) getPageableHeaderRight(page), pageIndex);
            if (text.length() > 0) {
                maxHeight = Math.max(maxHeight, descent);
                printDriverDestination.setFont(headerFont);
                printDriverDestination.drawString(text, right - fontMetrics.stringWidth(text), pen);
            }
        }
        if (isLabel(getPageableHeaderRight(page))) {
            JLabel lab = (JLabel) getPageableHeaderRight(page);
            String txt = lab.getText();
            lab.setText(expandTokens(txt, pageIndex));
            Dimension dim = lab.getPreferredSize();
            lab.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate(right - dim.width, 2);
            lab.print(printDriverDestination);
            printDriverDestination.translate(-(right - dim.width), -2);
            lab.setText(txt);
        }
        if (isTextComponent(getPageableHeaderRight(page))) {
            JTextComponent txt = (JTextComponent) getPageableHeaderRight(page);
            String s = txt.getText();
            txt.setText(expandTokens(s, pageIndex));
            Dimension dim = txt.getPreferredSize();
            txt.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate(right - dim.width, 2);
            txt.print(printDriverDestination);
            printDriverDestination.translate(-(right - dim.width), -2);
            txt.setText(s);

        }

        printDriverDestination.setColor(Color.black);
        // With no visible content, no border is drawn.
        if (maxHeight <= 0) return;
        int x0 = 0;
        int x1 = margin;
        int y0 = 0;
        int y1 = maxHeight;
        int style = resolveHeaderStyle(page);
        // Both LINE and BOX draw the rule along the band's bottom, which separates it from the
        // body.
        if ((style == LINE) || (style == BOX)) {
            printDriverDestination.drawLine(x0, y1, x1, y1);
        }
        if (style == BOX) {
            printDriverDestination.drawLine(x0, y0, x1, y0);
            printDriverDestination.drawLine(x0, y1, x0, y0);
            printDriverDestination.drawLine(x1, y1, x1, y0);
        }
    }

    /**
     * Mirrors paintHeader at the bottom of the content area, taking footer slots, font and style
     * with their fallback to the defaults instance.
     */
    private void paintFooter(int page, Graphics printDriverDestination, int pageIndex) {
        int cw = (int) calculateBodyHeight();
        int ch = (int) getContentHeight();
        Font footerFont = resolveFooterFont(page);
        FontMetrics fontMetrics = printDriverDestination.getFontMetrics(footerFont);
        printDriverDestination.setFont(footerFont);
        int ascent = fontMetrics.getAscent();
        int h = ascent + fontMetrics.getDescent();
        // The baseline leaves descenders ending one point above the bottom of the content area.
        int pen = ch - fontMetrics.getDescent() - 1;
        int right = cw - 2;
        int maxHeight = 0;
        String text;
        if (isText(resolveFooterLeft(page))) {
            text = expandTokens((String) resolveFooterLeft(page), pageIndex);
            if (text.length() > 0) {
                maxHeight = Math.max(maxHeight, h);
                printDriverDestination.setFont(footerFont);
                printDriverDestination.drawString(text, 2, pen);
            }
        }
        if (isLabel(resolveFooterLeft(page))) {
            JLabel lab = (JLabel) resolveFooterLeft(page);
            String txt = lab.getText();
            lab.setText(expandTokens(txt, pageIndex));
            Dimension dim = lab.getPreferredSize();
            lab.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            // Components are bottom-aligned, one point above the bottom of the content area.
            printDriverDestination.translate(2, ch - dim.height - 1);
            lab.print(printDriverDestination);
            printDriverDestination.translate(-2, -(ch - dim.height - 1));
            lab.setText(txt);
        }
        if (isTextComponent(resolveFooterLeft(page))) {
            JTextComponent txt = (JTextComponent) resolveFooterLeft(page);
            String s = txt.getText();
            txt.setText(expandTokens(s, pageIndex));
            Dimension dim = txt.getPreferredSize();
            txt.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate(2, ch - dim.height - 1);
            txt.print(printDriverDestination);
            printDriverDestination.translate(-2, -(ch - dim.height - 1));
            txt.setText(s);

        }

        if (isText(resolveFooterCenter(page))) {
            text = expandTokens((String) resolveFooterCenter(page), pageIndex);
            if (text.length() > 0) {
                maxHeight = Math.max(maxHeight, h);
                printDriverDestination.setFont(footerFont);
                printDriverDestination.drawString(text, (cw - fontMetrics.stringWidth(text)) / 2, pen);
            }
        }
        if (isLabel(resolveFooterCenter(page))) {
            JLabel lab = (JLabel) resolveFooterCenter(page);
            String txt = lab.getText();
            lab.setText(expandTokens(txt, pageIndex));
            Dimension dim = lab.getPreferredSize();
            lab.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate((cw - dim.width) / 2, ch - dim.height - 1);
            lab.print(printDriverDestination);
            printDriverDestination.translate(-(cw - dim.width) / 2, -(ch - dim.height - 1));
            lab.setText(txt);
        }
        if (isTextComponent(resolveFooterCenter(page))) {
            JTextComponent txt = (JTextComponent) resolveFooterCenter(page);
            String s = txt.getText();
            txt.setText(expandTokens(s, pageIndex));
            Dimension dim = txt.getPreferredSize();
            txt.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate((cw - dim.width) / 2, ch - dim.height - 1);
            txt.print(printDriverDestination);
            printDriverDestination.translate(-(cw - dim.width) / 2, -(ch - dim.height - 1));
            txt.setText(s);

        }

        if (isText(resolveFooterRight(page))) {
            text = expandTokens((String) resolveFooterRight(page), pageIndex);
            if (text.length() > 0) {
                maxHeight = Math.max(maxHeight, h);
                printDriverDestination.setFont(footerFont);
                printDriverDestination.drawString(text, right - fontMetrics.stringWidth(text), pen);
            }
        }
        if (isLabel(resolveFooterRight(page))) {
            JLabel lab = (JLabel) resolveFooterRight(page);
            String txt = lab.getText();
            lab.setText(expandTokens(txt, pageIndex));
            Dimension dim = lab.getPreferredSize();
            lab.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate(right - dim.width, ch - dim.height - 1);
            lab.print(printDriverDestination);
            printDriverDestination.translate(-(right - dim.width), -(ch - dim.height - 1));
            lab.setText(txt);
        }
        if (isTextComponent(resolveFooterRight(page))) {
            JTextComponent txt = (JTextComponent) resolveFooterRight(page);
            String s = txt.getText();
            txt.setText(expandTokens(s, pageIndex));
            Dimension dim = txt.getPreferredSize();
            txt.setSize(dim);
            maxHeight = Math.max(maxHeight, dim.height);
            printDriverDestination.translate(right - dim.width, ch - dim.height - 1);
            txt.print(printDriverDestination);
            printDriverDestination.translate(-(right - dim.width), -(ch - dim.height - 1));
            txt.setText(s);

        }

        printDriverDestination.setColor(Color.black);
        if (maxHeight <= 0) return;
        int x0 = 0;
        int x1 = cw;
        // The band extends upward from the bottom by the tallest item; LINE draws only its top
        // edge, which faces the body.
        int y0 = ch - maxHeight;
        int y1 = ch;
        int style = resolveFooterStyle(page);
        if ((style == LINE) || (style == BOX)) {
            printDriverDestination.drawLine(x0, y0, x1, y0);
        }
        if (style == BOX) {
            printDriverDestination.drawLine(x0, y1, x1, y1);
            printDriverDestination.drawLine(x0, y1, x0, y0);
            printDriverDestination.drawLine(x1, y1, x1, y0);
        }
    }

    // Replaces the page number token, then each delimited date pattern with the formatted print date.
    private String expandTokens(String text, int pageNum) {
        // Null passes through unchanged.
        if (text == null) return text;
        String expanded = text;


        while (true) {
            int start = -1;
            if ((start = indexOfToken(expanded, decodeString(""), 0)) == -1) break;
            // The loop searches again from the start after each replacement, so every occurrence
            // is replaced; it steps over three characters for the token.
            expanded = expanded.substring(0, start) + pageNum + expanded.substring(start + 3, expanded.length());
        }



        while (true) {
            int start = indexOfToken(expanded, decodeString(""), 0);
            if (start == -1) break;
            // The closing delimiter is searched for after the opening one; the text between them
            // is the date pattern.
            int end = indexOfToken(expanded, decodeString(""), start + 3);
            // An opening delimiter with no closing one stops the expansion and leaves the rest of
            // the text as it is.
            if (end == -1) break;

            String dstr = expanded.substring(start + 3, end);
            // An invalid pattern makes SimpleDateFormat throw IllegalArgumentException out of this
            // method.
            DateFormat guy = new SimpleDateFormat(dstr);
            // The date is created once and then reused for later pages.
            if (currentDate == null) {
                currentDate = new Date();
            }
            String date = guy.format(currentDate);

            String prefix = "";
            String suffix = "";
            if (start > 0) {
                prefix = expanded.substring(0, start);
            }

            if (end + 3 < expanded.length()) {
                suffix = expanded.substring(end + 3, expanded.length());
            }

            expanded = prefix + date + suffix;
        }

        return expanded;
    }

    // An empty (hidden) token matches nothing.
    static int indexOfToken(String text, String token, int from) {
        return token.length() == 0 ? -1 : text.indexOf(token, from);
    }

    /**
     * The tallest header item: non-empty strings count one line of the header font, and labels and
     * components count their preferred height. It is 0 when no slot has content, so getBodyTop
     * then skips the gap.
     */
    private int getHeaderHeight(int page) {
        int branch = J2Printer.branchFlag;
        FontMetrics fm = this.measureLabel.getFontMetrics(getPageableFont(page));
        int h = fm.getAscent() + fm.getDescent();
        int maxHeight = 0;
        if (isText(getPageableHeaderLeft(page)))
            if (asText(getPageableHeaderLeft(page)).length() > 0) {
                maxHeight = Math.max(maxHeight, h);
            }
        if (isLabel(getPageableHeaderLeft(page))) {
            maxHeight = Math.max(maxHeight, asLabel(getPageableHeaderLeft(page)).getPreferredSize().height);
        }
        if (isTextComponent(getPageableHeaderLeft(page))) {
            maxHeight = Math.max(maxHeight, asTextComponent(getPageableHeaderLeft(page)).getPreferredSize().height);
        }


        if (isText(getPageableHeaderCenter(page)))
            if (asText(getPageableHeaderCenter(page)).length() > 0) {
                maxHeight = Math.max(maxHeight, h);
            }
        if (isLabel(getPageableHeaderCenter(page))) {
            maxHeight = Math.max(maxHeight, asLabel(getPageableHeaderCenter(page)).getPreferredSize().height);
        }
        if (isTextComponent(getPageableHeaderCenter(page))) {
            maxHeight = Math.max(maxHeight, asTextComponent(getPageableHeaderCenter(page)).getPreferredSize().height);
        }


        if (isText(getPageableHeaderRight(page)))
            if (asText(getPageableHeaderRight(page)).length() > 0) {
                maxHeight = Math.max(maxHeight, h);
                if (branch == 0) return maxHeight;
            }
        if (isLabel(getPageableHeaderRight(page))) {
            maxHeight = Math.max(maxHeight, asLabel(getPageableHeaderRight(page)).getPreferredSize().height);
            if (branch == 0) return maxHeight;

        }
        if (isTextComponent(getPageableHeaderRight(page))) {
            maxHeight = Math.max(maxHeight, asTextComponent(getPageableHeaderRight(page)).getPreferredSize().height);
        }

        return maxHeight;
    }

    /**
     * Same measurement as getHeaderHeight, over the footer slots with their fallback to the
     * defaults instance.
     */
    private int getFooterHeight(int page) {
        int branch = J2Printer.branchFlag;
        FontMetrics fm = this.measureLabel.getFontMetrics(resolveFooterFont(page));
        int h = fm.getAscent() + fm.getDescent();
        int maxHeight = 0;
        if (isText(resolveFooterLeft(page)))
            if (asText(resolveFooterLeft(page)).length() > 0) {
                maxHeight = Math.max(maxHeight, h);
            }
        if (isLabel(resolveFooterLeft(page))) {
            maxHeight = Math.max(maxHeight, asLabel(resolveFooterLeft(page)).getPreferredSize().height);
        }
        if (isTextComponent(resolveFooterLeft(page))) {
            maxHeight = Math.max(maxHeight, asTextComponent(resolveFooterLeft(page)).getPreferredSize().height);
        }


        if (isText(resolveFooterCenter(page)))
            if (asText(resolveFooterCenter(page)).length() > 0) {
                maxHeight = Math.max(maxHeight, h);
            }
        if (isLabel(resolveFooterCenter(page))) {
            maxHeight = Math.max(maxHeight, asLabel(resolveFooterCenter(page)).getPreferredSize().height);
        }
        if (isTextComponent(resolveFooterCenter(page))) {
            maxHeight = Math.max(maxHeight, asTextComponent(resolveFooterCenter(page)).getPreferredSize().height);
        }


        if (isText(resolveFooterRight(page)))
            if (asText(resolveFooterRight(page)).length() > 0) {
                maxHeight = Math.max(maxHeight, h);
                if (branch == 0) return maxHeight;
            }
        if (isLabel(resolveFooterRight(page))) {
            maxHeight = Math.max(maxHeight, asLabel(resolveFooterRight(page)).getPreferredSize().height);
            if (branch == 0) return maxHeight;

        }
        if (isTextComponent(resolveFooterRight(page))) {
            maxHeight = Math.max(maxHeight, asTextComponent(resolveFooterRight(page)).getPreferredSize().height);
        }

        return maxHeight;
    }

    /**
     * The next expandTokens call takes a fresh timestamp.
     */
    static void resetDate() {
        currentDate = null;
    }

    /**
     * A negative value means unset and takes the defaults instance's value; 0 counts as explicitly
     * set.
     */
    private double resolveLeftMargin() {
        return this.leftMargin >= 0.0D ? this.leftMargin : defaults.leftMargin;
    }

    private double resolveRightMargin() {
        return this.rightMargin >= 0.0D ? this.rightMargin : defaults.rightMargin;
    }

    private double resolveTopMargin() {
        return this.topMargin >= 0.0D ? this.topMargin : defaults.topMargin;
    }

    private double resolveBottomMargin() {
        return this.bottomMargin >= 0.0D ? this.bottomMargin : defaults.bottomMargin;
    }

    private double resolveHeaderGap() {
        return this.headerGap >= 0.0D ? this.headerGap : defaults.headerGap;
    }

    private double resolveFooterGap() {
        return this.footerGap >= 0.0D ? this.footerGap : defaults.footerGap;
    }

    private int resolveOrientation() {
        return this.orientation >= 0 ? this.orientation : defaults.orientation;
    }

    private double resolveScale() {
        return this.scale >= 0.0D ? this.scale : defaults.scale;
    }

    /**
     * Reads from the pageable when one is attached, otherwise from this instance's own array, with
     * no fallback to defaults.
     */
    private Object getPageableHeaderLeft(int page) {
        if (this.pageable == null) return this.headerLeft[page];
        return this.pageable.resolveLeftHeader(page);
    }

    private Object getPageableHeaderCenter(int page) {
        if (this.pageable == null) return this.headerCenter[page];
        return this.pageable.resolveCenterHeader(page);
    }

    private Object getPageableHeaderRight(int page) {
        if (this.pageable == null) return this.headerRight[page];
        return this.pageable.resolveRightHeader(page);
    }

    private Font getPageableFont(int page) {
        if (this.pageable == null) return this.headerFonts[page];
        return this.pageable.resolveHeaderFont(page);
    }

    /**
     * A style left at -1 falls back to the defaults instance's style for the same slot.
     */
    private int resolveHeaderStyle(int page) {
        return this.headerStyle[page] >= 0 ? this.headerStyle[page] : defaults.headerStyle[page];
    }

    private Object resolveFooterLeft(int page) {
        // Storing null here brings back the default content, while an empty string suppresses the
        // slot.
        return this.footerLeft[page] != null ? this.footerLeft[page] : defaults.footerLeft[page];
    }

    private Object resolveFooterCenter(int page) {
        return this.footerCenter[page] != null ? this.footerCenter[page] : defaults.footerCenter[page];
    }

    private Object resolveFooterRight(int page) {
        return this.footerRight[page] != null ? this.footerRight[page] : defaults.footerRight[page];
    }

    private int resolveFooterStyle(int page) {
        return this.footerStyle[page] >= 0 ? this.footerStyle[page] : defaults.footerStyle[page];
    }

    private Font resolveFooterFont(int page) {
        return this.footerFonts[page] != null ? this.footerFonts[page] : defaults.footerFonts[page];
    }

    /**
     * These four map the printer minimums from the portrait paper frame into the oriented page
     * frame; they are the inverse of the mapping in createPageFormat.
     */
    private double getPageLeftMargin(int orientation) {
        return orientation == PORTRAIT ? defaultLeft : orientation == LANDSCAPE ? defaultBottom : defaultTop;
    }

    private double getPageRightMargin(int orientation) {
        return orientation == PORTRAIT ? defaultRight : orientation == LANDSCAPE ? defaultTop : defaultBottom;
    }

    private double getPageTopMargin(int orientation) {
        return orientation == PORTRAIT ? defaultTop : orientation == LANDSCAPE ? defaultLeft : defaultRight;
    }

    private double getPageBottomMargin(int orientation) {
        return orientation == PORTRAIT ? defaultBottom : orientation == LANDSCAPE ? defaultRight : defaultLeft;
    }

    private double getPageWidthFor(int orientation) {
        // Both landscape orientations swap the paper's width and height.
        return orientation == PORTRAIT ? paperWidth : paperHeight;
    }

    private double getPageHeightFor(int orientation) {
        return orientation == PORTRAIT ? paperHeight : paperWidth;
    }

    /**
     * Static, so it changes the origin of every instance; it still fires an event on this instance
     * only.
     */
    void setReversed(boolean newReversed) {
        reversed = newReversed;
        notifyChange(decodeString(""));
    }

    synchronized boolean isReversed() {
        return reversed;
    }

    void setDefaultBottom(double value) {
        // Converts inches to points and changes the shared minimum for all instances.
        defaultBottom = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    synchronized double getDefaultBottom() {
        return defaultBottom / POINTS_PER_INCH;
    }

    void setDefaultRight(double value) {
        defaultRight = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    synchronized double getDefaultRight() {
        return defaultRight / POINTS_PER_INCH;
    }

    void setDefaultTop(double value) {
        defaultTop = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    synchronized double getDefaultTop() {
        return defaultTop / POINTS_PER_INCH;
    }

    void setDefaultLeft(double value) {
        defaultLeft = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    synchronized double getDefaultLeft() {
        return defaultLeft / POINTS_PER_INCH;
    }

    /**
     * Sets both page slots, which fires two change events.
     */
    void setHeaderFont(Font value) {
        setHeaderFontAt(FIRST, value);
        setHeaderFontAt(REST, value);
    }

    /**
     * Returns the raw first-page slot, which may be null, not the resolved font.
     */
    synchronized Font getHeaderFont() {
        return getHeaderFontAt(FIRST);
    }

    void setHeaderFontAt(int page, Font value) {
        this.headerFonts[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized Font getHeaderFontAt(int page) {
        return this.headerFonts[page];
    }

    void setFooterFont(Font value) {
        setFooterFontAt(FIRST, value);
        setFooterFontAt(REST, value);
    }

    synchronized Font getFooterFont() {
        return getFooterFontAt(FIRST);
    }

    void setFooterFontAt(int page, Font value) {
        this.footerFonts[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized Font getFooterFontAt(int page) {
        return this.footerFonts[page];
    }

    void setFooterLeft(Object value) {
        setFooterLeftAt(FIRST, value);
        setFooterLeftAt(REST, value);
    }

    synchronized Object getFooterLeft() {
        return getFooterLeftAt(FIRST);
    }

    void setFooterLeftAt(int page, Object value) {
        this.footerLeft[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized Object getFooterLeftAt(int page) {
        return this.footerLeft[page];
    }

    void setFooterCenter(Object value) {
        setFooterCenterAt(FIRST, value);
        setFooterCenterAt(REST, value);
    }

    synchronized Object getFooterCenter() {
        return getFooterCenterAt(FIRST);
    }

    void setFooterCenterAt(int page, Object value) {
        this.footerCenter[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized Object getFooterCenterAt(int page) {
        return this.footerCenter[page];
    }

    void setFooterRight(Object value) {
        setFooterRightAt(FIRST, value);
        setFooterRightAt(REST, value);
    }

    synchronized Object getFooterRight() {
        return getFooterRightAt(FIRST);
    }

    void setFooterRightAt(int page, Object value) {
        this.footerRight[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized Object getFooterRightAt(int page) {
        return this.footerRight[page];
    }

    void setHeaderLeft(Object value) {
        setHeaderLeftAt(FIRST, value);
        setHeaderLeftAt(REST, value);
    }

    synchronized Object getHeaderLeft() {
        return getHeaderLeftAt(FIRST);
    }

    void setHeaderLeftAt(int page, Object value) {
        this.headerLeft[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized Object getHeaderLeftAt(int page) {
        return this.headerLeft[page];
    }

    void setHeaderCenter(Object value) {
        setHeaderCenterAt(FIRST, value);
        setHeaderCenterAt(REST, value);
    }

    synchronized Object getHeaderCenter() {
        return getHeaderCenterAt(FIRST);
    }

    void setHeaderCenterAt(int page, Object value) {
        this.headerCenter[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized Object getHeaderCenterAt(int page) {
        return this.headerCenter[page];
    }

    void setHeaderRight(Object value) {
        setHeaderRightAt(FIRST, value);
        setHeaderRightAt(REST, value);
    }

    synchronized Object getHeaderRight() {
        return getHeaderRightAt(FIRST);
    }

    void setHeaderRightAt(int page, Object value) {
        this.headerRight[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized Object getHeaderRightAt(int page) {
        return this.headerRight[page];
    }

    void setHeaderStyle(int value) {
        setHeaderStyleAt(FIRST, value);
        setHeaderStyleAt(REST, value);
    }

    synchronized int getHeaderStyleValue() {
        return getHeaderStyleAt(FIRST);
    }

    void setHeaderStyleAt(int page, int value) {
        // GLOBAL is stored as BOX, so this setter cannot return a slot to the unset state.
        if (value == GLOBAL) value = BOX;
        this.headerStyle[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized int getHeaderStyleAt(int page) {
        return this.headerStyle[page];
    }

    void setFooterStyle(int value) {
        setFooterStyleAt(FIRST, value);
        setFooterStyleAt(REST, value);
    }

    synchronized int getFooterStyleValue() {
        return getFooterStyleAt(FIRST);
    }

    void setFooterStyleAt(int page, int value) {
        if (value == GLOBAL) value = BOX;
        this.footerStyle[page] = value;
        notifyChange(decodeString(""));
    }

    synchronized int getFooterStyleAt(int page) {
        return this.footerStyle[page];
    }

    /**
     * A negative value, such as -1 inch stored as -72, makes the margin unset again.
     */
    void setLeftMargin(double value) {
        this.leftMargin = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    /**
     * Returns the raw value, so an unset margin reads as -1/72, about -0.0139.
     */
    synchronized double getLeftMarginValue() {
        return this.leftMargin / POINTS_PER_INCH;
    }

    void setRightMargin(double value) {
        this.rightMargin = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    synchronized double getRightMarginValue() {
        return this.rightMargin / POINTS_PER_INCH;
    }

    void setTopMargin(double value) {
        this.topMargin = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    synchronized double getTopMarginValue() {
        return this.topMargin / POINTS_PER_INCH;
    }

    void setBottomMargin(double value) {
        this.bottomMargin = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    synchronized double getBottomMarginValue() {
        return this.bottomMargin / POINTS_PER_INCH;
    }

    void setHeaderGap(double value) {
        this.headerGap = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    synchronized double getHeaderGapValue() {
        return this.headerGap / POINTS_PER_INCH;
    }

    void setFooterGap(double value) {
        this.footerGap = POINTS_PER_INCH * value;
        notifyChange(decodeString(""));
    }

    synchronized double getFooterGapValue() {
        return this.footerGap / POINTS_PER_INCH;
    }

    /**
     * Stored as given, with no unit conversion.
     */
    void setScale(double value) {
        this.scale = value;
        notifyChange(decodeString(""));
    }

    synchronized double getScaleValue() {
        return this.scale;
    }

    void setOrientation(int value) {
        // A negative value leaves the orientation unset, so the defaults instance's orientation
        // applies.
        this.orientation = value;
        notifyChange(decodeString(""));
    }

    synchronized int getOrientationValue() {
        return this.orientation;
    }

    void addChangeListener(PropertyChangeListener l) {
        this.changeSupport.addPropertyChangeListener(l);
    }

    void removeChangeListener(PropertyChangeListener l) {
        this.changeSupport.removePropertyChangeListener(l);
    }

    /**
     * With both old and new values null, PropertyChangeSupport always fires, so every call reaches
     * the listeners.
     */
    private void notifyChange(String key) {
        this.changeSupport.firePropertyChange(key, null, null);
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(String enc) {
        // XOR is its own inverse, so running the same routine twice gives back the input.
        char chars[] = enc.toCharArray();
        int i = 0;
        int k = chars.length;
        while (i < k) {
            int c;
            switch (i % 5) {
                case 0:
                    c = 108;
                    break;
                case 1:
                    c = 109;
                    break;
                case 2:
                    c = 88;
                    break;
                case 3:
                    c = 67;
                    break;
                case 4:
                default:
                    c = 73;
            }
            chars[i] = (char) (chars[i] ^ c);
            i++;
        }
        return new String(chars);
    }
}
