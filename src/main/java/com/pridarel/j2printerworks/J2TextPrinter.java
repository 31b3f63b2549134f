/*
 * Prints the text of a Swing text component one slice at a time, each call to printFlowable
 * painting the next vertical band of a laid-out component into the page area. The text is laid out
 * once in an off-screen JFrame, either as a copy or, in direct mode, as the live component. The
 * layout is rebuilt only when needsLayout is set or the layout width changes. Between calls,
 * modelOffset and nextPageY record where the last slice ended, and resetFlowable rewinds them.
 * Form feed characters force a slice to end, and every setter notifies registered property change
 * listeners.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Component;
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

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * J2Pageable subclass for printing the text of a JTextPane, JEditorPane or JTextArea,
 * flowing it across pages, with optional <b>WYSIWYG printing</b> and direct printing.
 */
public class J2TextPrinter extends J2Pageable {
    /**
     * Source component whose text is printed; setTextComponent replaces null with an empty
     * JTextArea, so this is not null while the printer is in use.
     */
    private JTextComponent textComponent = null;
    /**
     * A negative value means no cap; otherwise printFlowable divides it by the print scale and
     * uses it to limit the reflow width.
     */
    private double maximumBodyWidth;
    private int horizontalAlignment;
    private int verticalAlignment;
    
    /**
     * When true, the print copy gets its own document from cloning; when false, it shares the
     * source component's document.
     */
    private boolean cloningUsed;
    
    private boolean wysiwyg; //what you see (on screen) is what you get (on paper)
    private boolean directPrint; //print text component itself during the flowable pass
    
    private boolean outsideLines;
    private Color outsideLineColor;
    /**
     * Fraction of the unusedHeight argument below which a page area too short for any text is left
     * empty; setMaximumPaginationGap caps it at 0.99.
     */
    private double maximumPaginationGap;
    
    /**
     * Hidden host window used to lay out the print copy; created lazily by printFlowable and
     * disposed by dispose.
     */
    private JFrame imagingFrame = null;
    
    /**
     * Component that is actually laid out and painted: the source itself in direct mode, otherwise
     * a copy made by createPrintCopy.
     */
    private JTextComponent printComponent = null;
    private JTextComponent spareComponent = null;
    /**
     * Forces printFlowable to rebuild the print copy and its layout on the next call; set by
     * setTextComponent and dispose.
     */
    private boolean needsLayout = true;
    /**
     * Document offset where the next slice starts; carried between printFlowable calls and reset
     * to 0 by resetFlowable.
     */
    private int modelOffset = 0;
    /**
     * Pixel row in printComponent where the next slice starts.
     */
    private int nextPageY = 0;
    /**
     * Results of the last printFlowable call, in page units, reported through usedX, usedY, doneX
     * and doneY.
     */
    private int usedWidth = 0;
    private int usedHeight = 0;
    private boolean xDone = false;
    private boolean yDone = false;
    
    /**
     * Listener registry; firePropertyChange passes null for both values, so every setter call
     * notifies listeners even when the value did not change.
     */
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    /**
     * Creates a J2TextPrinter for an "empty" JTextArea.
     */
    public J2TextPrinter() {
        setTextComponent(new JTextArea());
        applyDefaults();
    }
    
    /**
     * Creates a J2TextPrinter for a JTextPane.
     * @param pane the JTextPane to print. The actual text is in the "pane's" mutable "document"
     */
    public J2TextPrinter(JTextPane pane) {
        setTextComponent(pane);
        applyDefaults();
    }
    
    /**
     * Creates a J2TextPrinter for a JEditorPane.
     * @param pane the JEditorPane to print. The actual text is in the "pane's" mutable "document"
     */
    public J2TextPrinter(JEditorPane pane) {
        setTextComponent(pane);
        applyDefaults();
    }
    
    /**
     * Creates a J2TextPrinter for a JTextArea.
     * @param area the JTextArea to print. The actual text is in the "area's" mutable "document"
     */
    public J2TextPrinter(JTextArea area) {
        setTextComponent(area);
        applyDefaults();
    }
    
    /**
     * Creates a J2TextPrinter for a JTextPane and loads the given text.
     * @param s the String to load
     */
    public J2TextPrinter(String s) {
        this(s, null);
    }
    
    /**
     * Creates a J2TextPrinter for a JTextPane, sets the target font, and loads the given text.
     * @param s the String to load
     * @param font the Font to set for the new String
     */
    public J2TextPrinter(String s, Font font) {
        // With a font, the text goes in as styled runs built from that font; without one, the
        // pane's content type is set first and the whole string is loaded with setText.
        super();
        JTextPane pane = new JTextPane();
        if (font != null) {
            String typeString = decode("");
            SimpleAttributeSet set = null;
            // Each style bit adds a marker to typeString; when both bits are set, the italic
            // marker is appended after the bold one. makeSimpleAttributeSet later looks these
            // markers up as tokens.
            int style = font.getStyle();
            if ((style & Font.BOLD) != 0) {
                typeString = decode("");
            } if ((style & Font.ITALIC) != 0) {
                typeString += decode("");
            }
            set = makeSimpleAttributeSet(font.getName(), typeString, font.getSize(),
                                         StyleConstants.ALIGN_LEFT, Color.black);
            appendStyledText(pane, s, set);
        } else {
            // The content type is set before setText so that the text is read by that type's
            // editor kit.
            pane.setContentType(decode(""));
            pane.setText(s);
        }
        setTextComponent(pane);
        applyDefaults();
    }
    
    /**
     * Clears references, allowing normal garbage collection.
     */
    public void dispose() {
        // Hides and disposes the imaging frame to release its native window, and sets needsLayout
        // so a later print rebuilds the layout from scratch.
        super.dispose();
        textComponent = null;
        outsideLineColor = null;
        if (imagingFrame != null) {
            imagingFrame.setVisible(false);
            imagingFrame.dispose();
            imagingFrame = null;
        }
        printComponent = null;
        spareComponent =  null;
        needsLayout = true;
    }
    
    /**
     * The imaging frame is only made visible when the print copy holds embedded components; this
     * hides it again without discarding the layout.
     */
    public void hideImagingFrame() {
        if (imagingFrame != null) {
            imagingFrame.setVisible(false);
        }
    }
    
    /**
     * Runs after setTextComponent in every constructor. Each setter here fires its own property
     * change event.
     */
    private void applyDefaults() {
        //establish initial settings
        setHorizontalAlignment(CENTER);
        setVerticalAlignment(TOP);
        setOutsideLines(false);
        setOutsideLineColor(Color.black);
        setMaximumBodyWidth(-1.0);
        setMaximumPaginationGap(0.2);
        setWYSIWYG(false);
        setDirectPrint(false);
        // the system property is hidden: unset, so its prefix test does not match
        setCloningUsed(true);
    }
    
    /**
     * Paints one slice of the text into a container of the given size and records how much space
     * it used. scaleX shrinks the text only when it is wider than the container: for example,
     * layoutWidth 800 in a containerWidth of 600 gives 0.75. visBelowHeight and visBelowWidth are
     * the container's size in component pixels, so a containerHeight of 900 becomes 1200. With g
     * null nothing is drawn, but the slice position and used sizes are still advanced.
     */
    public void printFlowable(Graphics g, int containerWidth, int containerHeight,
                              int unusedWidth, int unusedHeight) {
        double s = getPrintScale();
        double scaleX;
        int layoutWidth;
        int frameWidth;
        int visBelowWidth;
        int visBelowHeight;
        // In WYSIWYG and direct modes the on-screen width (or the minimum width, if larger) is
        // kept so lines wrap as on screen. Outside lines add 2 pixels for the 1-pixel border on
        // each side.
        if (directPrint || wysiwyg) {
            //The text component does the layout.
            layoutWidth = Math.max(textComponent.getMinimumSize().width,
                                   textComponent.getWidth());
            if (outsideLines) {
                layoutWidth += 2;
            }
            scaleX = fitScale(layoutWidth, containerWidth);
            visBelowHeight = (int)(containerHeight / scaleX);
            visBelowWidth = (int)(containerWidth / scaleX);
            frameWidth = layoutWidth;
        } else {
            // Otherwise the text is reflowed to the body width. For example, maximumBodyWidth 288
            // at scale 0.5 gives 576, then the smaller of that and containerWidth. The text is
            // scaled down only if the component's minimum width does not fit.
            int bodyWidth = containerWidth;
            if (maximumBodyWidth >= 0.0) {
                bodyWidth = Math.min((int)(maximumBodyWidth / s), containerWidth);
            }
            int minw = textComponent.getMinimumSize().width;
            layoutWidth = Math.max(minw, bodyWidth);
            if (outsideLines) {
                minw += 2; //minw must include the border
            }
            scaleX = fitScale(minw, bodyWidth);
            visBelowHeight = (int)(containerHeight / scaleX);
            visBelowWidth = (int)(containerWidth / scaleX);
            frameWidth = layoutWidth;
        }
        
        int lw = layoutWidth;
        // On the first call printComponent is still null, but needsLayout is true, so the width
        // test is never reached.
        if (needsLayout || printComponent.getWidth() != lw) {
            // The null layout manager lets printComponent keep the size set on it. The frame is
            // placed at the bottom-right corner of the screen.
            if (imagingFrame == null) {
                imagingFrame = new JFrame(decode(""));
                imagingFrame.getContentPane().setLayout(null);
                Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
                imagingFrame.setLocation(sd.width - 1, sd.height - 1);
                int ifw = 0;
                double maxw = Math.max((int)Defaults.getPaperWidth() / s,
                                       (int)Defaults.getPaperHeight());
                ifw = (int)(maxw / s);
                imagingFrame.setSize(ifw, ifw);
            }
            // Direct printing paints the live component, so the frame steps below are skipped and
            // its on-screen layout is kept.
            if (directPrint) {
                printComponent = textComponent;
            } else {
                printComponent = createPrintCopy(textComponent);
            }
            if (!directPrint) {
                imagingFrame.getContentPane().removeAll();
                imagingFrame.getContentPane().add(printComponent);
                // An almost unbounded height lets the view lay out all the text. getPreferredSize
                // forces that layout, and the height is then shrunk to the component's minimum
                // height.
                printComponent.setSize(frameWidth, 0x3FFFFFFF);
                // Embedded components are shown through a visible frame before the layout is
                // taken.
                if (hasEmbeddedComponent(printComponent)) {
                    imagingFrame.setVisible(true);
                }
                imagingFrame.pack();
                printComponent.getPreferredSize();
                printComponent.setSize(frameWidth, printComponent.getMinimumSize().height);
                imagingFrame.setSize(frameWidth,
                                     imagingFrame.getMinimumSize().height);
            }
            needsLayout = false;
        }
        // Snapshot of the text used for the form feed searches below.
        String text = getDocumentText(printComponent);
        int length = printComponent.getDocument().getLength();
        try {
            // For an empty document the offset is -1, and the BadLocationException is caught and
            // ignored.
            Rectangle endRect = printComponent.modelToView(length - 1);
            if (endRect.y > 0x1FFFFFFF) {
                //skip trailing characters that have no numeric value
                while (true) {
                    int chi = text.charAt(length - 1);
                    if (Character.getNumericValue(chi) >= 0) {
                        break;
                    }
                    length--;
                }
            }
        } catch (BadLocationException ble) {
            //no valid position before the end of the document
        }
        // Top row of this slice, saved before nextPageY is advanced.
        int lastNextPageY = nextPageY;
        Point pt = new Point(0,0);
        int cutY = 0;
        int cutBottom = 0;
        int docStart = 0;
        boolean hadFeed = false;
        try {
            docStart = modelOffset;
            // The slice can reach down to pageBottom; viewToModel at x 0 on that row gives the
            // document offset at the bottom of the area.
            int pageBottom = nextPageY + visBelowHeight;
            pt.y = pageBottom;
            if (visBelowHeight > 0) {
                //document offset at the bottom of the available area
                modelOffset = printComponent.viewToModel(pt);
            }
            int cutEndY;
            int resumeY;
            if (modelOffset > docStart) {
                //Check if docStart to modelOffset has a feed in it:
                int ffi = text.substring(docStart, modelOffset).indexOf("\f");
                if (ffi >= 0) {
                    //cut at the start of the line holding the feed, resume after that line
                    int lastNLIndex = docStart +
                                      text.substring(docStart).lastIndexOf("\n", ffi);
                    cutEndY = printComponent.modelToView(lastNLIndex + 1).y;
                    int cutIndex;
                    int fni = text.substring(docStart).indexOf("\n", ffi);
                    if (fni >= 0) {
                        cutIndex = docStart + fni + 1;
                    } else {
                        // With no newline after the feed, the rest of the text is skipped and the
                        // slice counts as the last.
                        cutIndex = text.length();
                    }
                    resumeY = printComponent.modelToView(cutIndex).y;
                    modelOffset = cutIndex;
                    hadFeed = true;
                } else {
                    // y1 is the top of the line at modelOffset and y2 the top at the character
                    // before it. The loop climbs pixel by pixel, no higher than y2, while the row
                    // above still maps to modelOffset, and the cut goes on the highest such row.
                    int y1 = printComponent.modelToView(modelOffset).y;
                    int y2 = printComponent.modelToView(Math.max(modelOffset - 1, 0)).y;
                    //move up from y1 towards y2 while the point above still maps to modelOffset
                    int bestY = y1;
                    boolean trying = true;
                    while (trying && bestY > y2) {
                        pt.y = Math.max(bestY - 1, 0);
                        if (printComponent.viewToModel(pt) == modelOffset) {
                            bestY--;
                        } else {
                            trying = false;
                        }
                    }
                    cutEndY = bestY;
                    resumeY = bestY;
                }
            } else {
                //too little height available: nothing is printed here
                if (visBelowHeight < (int)(getMaximumPaginationGap() * (int)(unusedHeight / scaleX))) {
                    cyclePrint();
                    return;
                }
                // Otherwise this steps one character at a time from docStart until a character's
                // box reaches below pageBottom.
                modelOffset = docStart;
                boolean trying = true;
                while (trying && modelOffset < length) {
                    Rectangle r = printComponent.modelToView(modelOffset);
                    if (r.y + r.height > pageBottom) {
                        trying = false;
                    } else {
                        modelOffset++;
                    }
                }
                //Check if docStart to modelOffset has a feed in it:
                int ffi = text.substring(docStart, modelOffset).indexOf("\f");
                if (ffi >= 0) {
                    //cut at the start of the line holding the feed, resume after that line
                    int lastNLIndex = docStart +
                                      text.substring(docStart).lastIndexOf("\n", ffi);
                    cutEndY = printComponent.modelToView(lastNLIndex + 1).y;
                    int cutIndex;
                    int fni = text.substring(docStart).indexOf("\n", ffi);
                    if (fni >= 0) {
                        cutIndex = docStart + fni + 1;
                    } else {
                        cutIndex = text.length();
                    }
                    resumeY = printComponent.modelToView(cutIndex).y;
                    modelOffset = cutIndex;
                    hadFeed = true;
                } else {
                    // Cuts at the top of the first character that does not fit, but never below
                    // the page bottom.
                    cutEndY = Math.min(printComponent.modelToView(modelOffset).y, pageBottom);
                    resumeY = cutEndY;
                }
            }
            // If no character fits at all, for example under a line taller than the page, the
            // slice still takes a full page height, so nextPageY always moves forward.
            if (modelOffset == docStart) {
                cutEndY = pageBottom;
                resumeY = cutEndY;
            }
            cutY = lastNextPageY;
            cutBottom = cutEndY + 1;
            // For example, with cutY 0 and cutEndY 1000, cutBottom is 1001 and the next slice
            // starts at row 1001.
            nextPageY = resumeY + 1;
            // On the last slice, the bottom and the resume point both move to the full laid-out
            // height, so any text below the cut is included.
            if (modelOffset >= length) {
                nextPageY = cutBottom = printComponent.getMinimumSize().height;
            }
        } catch (Exception e) {
            System.err.println(decode("") + e);
        }
        // Full text height, plus the border if drawn; it sizes the outside rectangle, whose clip
        // shows only this slice's part.
        int trueHeight = printComponent.getMinimumSize().height;
        if (outsideLines) {
            trueHeight += 2; //include the border
        }
        // Inclusive height: rows 0 to 1001 give 1002. The clip below is one less, covering rows 0
        // through 1000 of that example.
        int cutHeight = cutBottom - cutY + 1;
        int cutWidth = layoutWidth;
        //alignment: 0 centers, 1 aligns right/bottom, anything else left/top
        double offsetX = 0.0;
        if (horizontalAlignment == CENTER) {
            offsetX = (visBelowWidth - layoutWidth) / 2.0;
        } else if (horizontalAlignment == RIGHT) {
            offsetX = visBelowWidth - layoutWidth;
        }
        double offsetY = 0.0;
        if (verticalAlignment == CENTER) {
            offsetY = (visBelowHeight - cutHeight) / 2.0;
        } else if (verticalAlignment == BOTTOM) {
            offsetY = visBelowHeight - cutHeight;
        }
        // The order of transforms is scale, then alignment offset, then the 1-pixel border inset,
        // then a shift up by cutY so the slice top lands at the origin. The clip is given in
        // component coordinates.
        if (g != null && cutWidth > 0 && cutHeight > 0) {
            Graphics2D g2d = (Graphics2D)g;
            AffineTransform transform = g2d.getTransform();
            g2d.scale(scaleX, scaleX);
            g2d.translate(offsetX, offsetY);
            if (outsideLines) {
                g2d.translate(1,1);
            }
            g2d.translate(0, -cutY);
            g2d.setClip(0, cutY, cutWidth, cutHeight - 1);
            // Editing is turned off while painting, then restored along with the caret position,
            // so the component's editing state after printing matches the state before it.
            boolean wasEditable = printComponent.isEditable();
            int cph = printComponent.getCaretPosition();
            if (wasEditable) {
                printComponent.setEditable(false);
            }
            try {
                printComponent.print(g2d);
            } catch (Exception e) {
                System.err.println(decode(""));
                e.printStackTrace();
            }
            if (wasEditable) {
                printComponent.setEditable(wasEditable);
                printComponent.setCaretPosition(cph);
            }
            if (outsideLines) {
                g2d.setColor(outsideLineColor);
                // Undoes the border inset; the widened clip keeps the rectangle's edge lines
                // visible.
                g2d.translate(-1, -1);
                g2d.setClip(0, cutY, layoutWidth + 1, cutHeight + 1);
                g2d.drawRect(0, 0, lw, trueHeight - 1);
            }
            // Restores the caller's transform for any later drawing.
            g2d.setTransform(transform);
        }
        // Used sizes are reported in page units. Left alignment reports only the text width, and
        // top alignment only the slice height. Other alignments report the whole area, and a form
        // feed reports the full height.
        if (cutWidth > 0 && cutHeight > 0) {
            xDone = true;
            yDone = (modelOffset >= length);
            int fw = visBelowWidth;
            int fh = visBelowHeight;
            usedWidth = fw;
            if (horizontalAlignment == LEFT) {
                usedWidth = cutWidth;
            }
            usedHeight = fh;
            if (verticalAlignment == TOP) {
                usedHeight = cutHeight;
            }
            if (hadFeed) {
                usedHeight = fh;
            }
            usedWidth = (int)(usedWidth * scaleX);
            usedHeight = (int)(usedHeight * scaleX);
            return;
        }
        // An empty slice reports nothing used and nothing done.
        xDone = false;
        yDone = false;
        usedWidth = 0;
        usedHeight = 0;
    }
    
    /*
     * Marks the current pass as having printed nothing.
     */
    private void cyclePrint() {
        // Same result state as an empty slice; printFlowable calls it when it skips a short area.
        xDone = false;
        yDone = false;
        usedWidth = 0;
        usedHeight = 0;
    }
    
    /*
     * Scale that fits width into availableWidth, never above 1.0.
     */
    private double fitScale(int width, int availableWidth) {
        // For example, 800 into 600 gives 0.75, while 500 into 600 gives 1.0; equal widths divide
        // to 1.0.
        return width < availableWidth ? 1.0 : (double)availableWidth / width;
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
    
    /**
     * Rewinds to the start of the text. An empty document counts as already done in both
     * directions.
     */
    public void resetFlowable() {
        modelOffset = 0;
        nextPageY = 0;
        usedHeight = 0;
        usedWidth = 0;
        xDone = false;
        if (getTextComponent().getDocument().getLength() == 0) {
            xDone = true;
        }
        yDone = xDone;
    }
    
    /**
     * Checks the character element at each offset for a component attribute, stopping at the first
     * one found. Components that are not a JTextPane always give false.
     */
    private boolean hasEmbeddedComponent(JTextComponent component) {
        boolean containsMediaComponent = false;
        if (component instanceof JTextPane) {
            JTextPane pane = (JTextPane)component;
            int length = pane.getDocument().getLength();
            StyledDocument sdoc = pane.getStyledDocument();
            for (int i = 0; !containsMediaComponent && i < length; i++) {
                Element leaf = sdoc.getCharacterElement(i);
                AttributeSet as = leaf.getAttributes();
                Component c = StyleConstants.getComponent(as);
                if (c != null) {
                    containsMediaComponent = true;
                }
            }
        }
        return containsMediaComponent;
    }
    
    /**
     * Returns the whole document text, or an empty string if it cannot be read.
     */
    private String getDocumentText(JTextComponent component) {
        String text = "";
        try {
            text = component.getDocument().getText(0, component.getDocument().getLength());
        } catch (BadLocationException ble) {
            text = "";
        }
        return text;
    }
    
    /**
     * With cloning on, the copy gets a cloned document. Otherwise the copy shares the source
     * document, so edits to it show in the print. Types other than these three are printed as they
     * are.
     */
    private JTextComponent createPrintCopy(JTextComponent component) {
        if (cloningUsed) {
            return cloneComponent(component);
        }
        if (component instanceof JTextPane) {
            JTextPane pane = (JTextPane)component;
            JTextPane fakePane = new JTextPane();
            fakePane.setBorder(pane.getBorder());
            fakePane.setEditorKit(pane.getEditorKit());
            fakePane.setContentType(pane.getContentType());
            fakePane.setFont(pane.getFont());
            fakePane.setStyledDocument(pane.getStyledDocument());
            return fakePane;
        }
        if (component instanceof JEditorPane) {
            JEditorPane pane = (JEditorPane)component;
            JEditorPane fakePane = new JEditorPane();
            fakePane.setBorder(pane.getBorder());
            fakePane.setEditorKit(pane.getEditorKit());
            fakePane.setContentType(pane.getContentType());
            fakePane.setFont(pane.getFont());
            fakePane.setDocument(pane.getDocument());
            return fakePane;
        }
        if (component instanceof JTextArea) {
            JTextArea area = (JTextArea)component;
            JTextArea fakeArea = new JTextArea();
            fakeArea.setBorder(area.getBorder());
            fakeArea.setFont(area.getFont());
            fakeArea.setLineWrap(area.getLineWrap());
            fakeArea.setWrapStyleWord(area.getWrapStyleWord());
            fakeArea.setDocument(area.getDocument());
            return fakeArea;
        }
        return component;
    }
    
    private JTextComponent cloneComponent(JTextComponent component) {
        if (component instanceof JTextPane) {
            return clone((JTextPane)component);
        }
        if (component instanceof JEditorPane) {
            return clone((JEditorPane)component);
        }
        if (component instanceof JTextArea) {
            return clone((JTextArea)component);
        }
        return component;
    }
    
    
    /**
     * The editor kit and content type are set before the document because setting a kit installs a
     * new default document. Setting the cloned document last keeps it. The document copy comes
     * from J2Printer.clone.
     */
    public static synchronized JTextPane clone(JTextPane pane) {
        JTextPane fakePane = new JTextPane();
        fakePane.setBorder(pane.getBorder());
        fakePane.setEditorKit(pane.getEditorKit());
        fakePane.setContentType(pane.getContentType());
        fakePane.setFont(pane.getFont());
        fakePane.setStyledDocument((StyledDocument)J2Printer.clone(pane.getStyledDocument()));
        return fakePane;
    }
    
    public static synchronized JEditorPane clone(JEditorPane pane) {
        JEditorPane fakePane = new JEditorPane();
        fakePane.setBorder(pane.getBorder());
        fakePane.setEditorKit(pane.getEditorKit());
        fakePane.setContentType(pane.getContentType());
        fakePane.setFont(pane.getFont());
        fakePane.setDocument((Document)J2Printer.clone(pane.getDocument()));
        return fakePane;
    }
    
    public static synchronized JTextArea clone(JTextArea area) {
        JTextArea fakeArea = new JTextArea();
        fakeArea.setBorder(area.getBorder());
        fakeArea.setFont(area.getFont());
        fakeArea.setLineWrap(area.getLineWrap());
        fakeArea.setWrapStyleWord(area.getWrapStyleWord());
        fakeArea.setDocument((Document)J2Printer.clone(area.getDocument()));
        return fakeArea;
    }
    
    public static JTextPane makeHTMLPane(String s) {
        JTextPane pane = new JTextPane();
        pane.setContentType(decode(""));
        pane.setText(s);
        return pane;
    }
    
    /**
     * Delegates with 1 as the first argument.
     */
    public void setMaximumPages(int maxPages) {
        setMaximumPages(1, maxPages);
    }
    
    /**
     * Moves the caret to the end and makes the set the input attributes, replacing any others. It
     * also replaces the attributes of the last paragraph, then inserts the string at the caret
     * with those attributes.
     */
    public static void appendStyledText(JTextPane pane, String s, SimpleAttributeSet set) {
        pane.setCaretPosition(pane.getStyledDocument().getLength());
        pane.setCharacterAttributes(set, true);
        pane.setParagraphAttributes(set, true);
        pane.replaceSelection(s);
    }
    
    /**
     * Removes all text, then resets character and paragraph attributes so text added later starts
     * as plain 12-point, left-aligned and black.
     */
    public static void clearPane(JTextPane pane) {
        pane.selectAll();
        pane.replaceSelection("");
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setFontFamily(set, decode(""));
        StyleConstants.setFontSize(set, 12);
        StyleConstants.setBold(set, false);
        StyleConstants.setItalic(set, false);
        StyleConstants.setUnderline(set, false);
        StyleConstants.setAlignment(set, StyleConstants.ALIGN_LEFT);
        StyleConstants.setForeground(set, Color.black);
        pane.setCharacterAttributes(set, true);
        pane.setParagraphAttributes(set, true);
    }
    
    /**
     * Bold, italic and underline are first reset to false; each is turned on only if its token
     * appears in the lowercased typeString.
     */
    public static SimpleAttributeSet makeSimpleAttributeSet(String fontFamily, String typeString,
                                                            int fontSize, int alignment,
                                                            Color foreground) {
        SimpleAttributeSet set = new SimpleAttributeSet();
        StyleConstants.setFontFamily(set, fontFamily);
        StyleConstants.setBold(set, false);
        StyleConstants.setItalic(set, false);
        StyleConstants.setUnderline(set, false);
        if (Defaults.indexOfToken(typeString.toLowerCase(), decode(""), 0) >= 0) {
            StyleConstants.setBold(set, true);
        }
        if (Defaults.indexOfToken(typeString.toLowerCase(), decode(""), 0) >= 0) {
            StyleConstants.setItalic(set, true);
        }
        if (Defaults.indexOfToken(typeString.toLowerCase(), decode(""), 0) >= 0) {
            StyleConstants.setUnderline(set, true);
        }
        StyleConstants.setFontSize(set, fontSize);
        StyleConstants.setAlignment(set, alignment);
        StyleConstants.setForeground(set, foreground);
        return set;
    }
    
    /**
     * Combines Defaults.getDivisor with the constant from getSeed2 through Defaults.scramble; the
     * header resolvers compare the result with Defaults.getDefaultKey.
     */
    final long getSeed() {
        return Defaults.scramble(Defaults.getDivisor(), getSeed2());
    }
    
    private final long getSeed2() {
        return 3182047402414807L;
    }
    
    /**
     * When the seed does not match the default key, a fixed value is returned. Otherwise the
     * printer's own setting for this page format type is used, falling back to the shared
     * Defaults.defaults value when it is null.
     */
    final Object resolveLeftHeader(int pageFormatType) {
        if (getSeed() != Defaults.getDefaultKey()) {
            return decode("");
        }
        return (settings.getHeaderLeftAt(pageFormatType) != null)
                ? settings.getHeaderLeftAt(pageFormatType)
                : Defaults.defaults.getHeaderLeftAt(pageFormatType);
    }
    
    final Object resolveCenterHeader(int pageFormatType) {
        if (getSeed() != Defaults.getDefaultKey()) {
            return decode("");
        }
        return (settings.getHeaderCenterAt(pageFormatType) != null)
                ? settings.getHeaderCenterAt(pageFormatType)
                : Defaults.defaults.getHeaderCenterAt(pageFormatType);
    }
    
    final Object resolveRightHeader(int pageFormatType) {
        if (getSeed() != Defaults.getDefaultKey()) {
            return decode("");
        }
        return (settings.getHeaderRightAt(pageFormatType) != null)
                ? settings.getHeaderRightAt(pageFormatType)
                : Defaults.defaults.getHeaderRightAt(pageFormatType);
    }
    
    final Font resolveHeaderFont(int pageFormatType) {
        if (getSeed() != Defaults.getDefaultKey()) {
            return new Font(decode(""), Font.PLAIN, 10);
        }
        return (settings.getHeaderFontAt(pageFormatType) != null)
                ? settings.getHeaderFontAt(pageFormatType)
                : Defaults.defaults.getHeaderFontAt(pageFormatType);
    }
    
    /**
     * A null argument gives an empty JTextArea. needsLayout makes the next print rebuild the copy,
     * but the slice position is not rewound; resetFlowable does that.
     */
    public void setTextComponent(JTextComponent component) {
        if (component == null) {
            textComponent = new JTextArea();
        } else {
            textComponent = component;
        }
        needsLayout = true;
        firePropertyChange(decode(""));
    }
    
    public synchronized JTextComponent getTextComponent() {
        return textComponent;
    }
    
    /**
     * Fires a second event after the one from setTextComponent.
     */
    public void setPane(JTextPane pane) {
        setTextComponent(pane);
        firePropertyChange(decode(""));
    }
    
    /**
     * Throws ClassCastException when the current component is not a JTextPane.
     */
    public synchronized JTextPane getPane() {
        return (JTextPane)getTextComponent();
    }
    
    /**
     * false selects LEFT rather than restoring an earlier alignment. Listeners get two events, one
     * from setHorizontalAlignment and one here.
     */
    public void setCenteredHorizontally(boolean centered) {
        if (centered) {
            setHorizontalAlignment(CENTER);
        } else {
            setHorizontalAlignment(LEFT);
        }
        firePropertyChange(decode(""));
    }
    
    public synchronized boolean isCenteredHorizontally() {
        return horizontalAlignment == CENTER;
    }
    
    /**
     * false selects TOP; as with the horizontal setter, two events are fired.
     */
    public void setCenteredVertically(boolean vcentered) {
        if (vcentered) {
            setVerticalAlignment(CENTER);
        } else {
            setVerticalAlignment(TOP);
        }
        firePropertyChange(decode(""));
    }
    
    public synchronized boolean isCenteredVertically() {
        return verticalAlignment == CENTER;
    }
    
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
        firePropertyChange(decode(""));
    }
    
    public synchronized int getHorizontalAlignment() {
        return horizontalAlignment;
    }
    
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
        firePropertyChange(decode(""));
    }
    
    public synchronized int getVerticalAlignment() {
        return verticalAlignment;
    }
    
    public void setOutsideLines(boolean outsideLines) {
        this.outsideLines = outsideLines;
        firePropertyChange(decode(""));
    }
    
    public synchronized boolean isOutsideLines() {
        return outsideLines;
    }
    
    public void setOutsideLineColor(Color outsideLineColor) {
        this.outsideLineColor = outsideLineColor;
        firePropertyChange(decode(""));
    }
    
    public synchronized Color getOutsideLineColor() {
        return outsideLineColor;
    }
    
    public synchronized void setMaximumPaginationGap(double maxBreakGap) {
        this.maximumPaginationGap = maxBreakGap;
        //values of 1.0 or more are capped at 0.99
        if (this.maximumPaginationGap >= 1.0) {
            this.maximumPaginationGap = 0.99;
        }
        firePropertyChange(decode(""));
    }
    
    public synchronized double getMaximumPaginationGap() {
        return maximumPaginationGap;
    }
    
    /**
     * A negative value turns the width cap off, as applyDefaults does with -1.0.
     */
    public void setMaximumBodyWidth(double maximumBodyWidth) {
        this.maximumBodyWidth = maximumBodyWidth;
        firePropertyChange(decode(""));
    }
    
    public synchronized double getMaximumBodyWidth() {
        return maximumBodyWidth;
    }
    
    public void setWYSIWYG(boolean wysiwyg) {
        this.wysiwyg = wysiwyg;
        firePropertyChange(decode(""));
    }
    
    public synchronized boolean isWYSIWYG() {
        return wysiwyg;
    }
    
    public void setDirectPrint(boolean directPrint) {
        this.directPrint = directPrint;
        firePropertyChange(decode(""));
    }
    
    public synchronized boolean isDirectPrint() {
        return directPrint;
    }
    
    public void setCloningUsed(boolean cloningUsed) {
        this.cloningUsed = cloningUsed;
        firePropertyChange(decode(""));
    }
    
    public synchronized boolean isCloningUsed() {
        return cloningUsed;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
    
    /**
     * Because old and new values are both null, PropertyChangeSupport never suppresses the event
     * as unchanged.
     */
    private void firePropertyChange(String fieldName) {
        propertyChangeSupport.firePropertyChange(fieldName, null, null);
    }
    
    /**
     * XORs each character with a key that repeats every five characters, so the output has the
     * input's length and applying it twice gives back the input.
     */
    private static String decode(String k) {
        char[] C = k.toCharArray();
        for(int i = 0, S = C.length; i < S; i++) {
            C[i] ^= i%5 == 0?'b':i%5 == 1?'X':i%5 == 2?'V':i%5 == 3?'V':'(';
        }
        return new String(C);
    }
    
}
