package com.pridarel.j2printerworks;

import com.sun.image.codec.jpeg.JPEGCodec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageProducer;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.Beans;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * <p>
 * The J2Printer component prints and previews Pageables with headers, footers
 * and n-up layout.  Its settings are exposed as bean properties, and a property
 * change event is fired whenever one of them changes.</p>
 * @see Pageable
 */
public class J2Printer extends JComponent {
    private Vector pageables = new Vector();    //pageables merged into one document
    private Vector extraPageables = new Vector();
    private String printJobName;
    private int numberOfCopies;
    private boolean printDialogUsed;
    private boolean separatePrintThread;
    private boolean printing=false;
    private boolean printDialogResponse=true;  //didn't cancel
    private boolean printPreviewClosed=true;
    private int pageBeingPrinted=0;
    private int nup=0;
    private double printPreviewScale;
    private Dialog printPreviewPageSetupDialog;
    private int printPreviewPageNumber;
    private boolean printPreviewTwoPageDisplay;
    private boolean printPreviewPageSetupButton;
    private static PrinterJob printerJob=null;
    private Component parentFrame=null;
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private transient Image designImage;

    //public constants
    public static final int FIRST=1;            //header/footer settings for the first page
    public static final int REST=0;             //header/footer settings for the remaining pages
    public static final int NONE=0;
    public static final int LINE=1;
    public static final int BOX=2;
    public static final int LANDSCAPE=0;
    public static final int PORTRAIT=1;
    public static final int REVERSE_LANDSCAPE=2;
    public static final int CENTER=0;
    public static final int LEFT=-1;
    public static final int RIGHT=1;
    public static final int TOP=-1;
    public static final int BOTTOM=1;
    public static final int PPI72=72;     //72 units per inch
    public static final int GLOBAL=-1;

    public J2Printer() {
        this("", (PrinterJob)null);
    }

    public J2Printer(Pageable p) {
        this("", (PrinterJob)null);
        setPageable(p);
    }

    public J2Printer(PrinterJob p) {
        this("", p);
    }

    public J2Printer(PrinterJob p, Pageable pa) {
        this("", p);
        setPageable(pa);
    }

    public J2Printer(String param) {
        this(param, (PrinterJob)null);
    }

    public J2Printer(String param, Pageable p) {
        this(param, printerJob);
        setPageable(p);
    }

    /**
     * Takes the paper size from the default page of the printer job.
     */
    public J2Printer(String param, PrinterJob p) {
        setPrinterJob(p);
	PrinterJob j=getPrinterJob();
        PageFormat f=j.defaultPage();
        Defaults.setPaperSize(f.getWidth(), f.getHeight());
        Defaults.initPaperFromJob(j);
        initialize(param, new Book());
    }

    public J2Printer(String param, PrinterJob p, Pageable pa) {
        this(param, p);
        setPageable(pa);
    }

    J2Printer(String param, boolean internalOnly) {
        initialize(param, new Book());
        setPageable(new Book());
    }

    private void initialize(String param, Pageable pa) {
        setParam(param);
        setPageable(pa);
        setSize(32,32);
        designImage = null;
        setNup(1);  //page size matches paper size
        setStartingPageNumber(FIRST);   //1
        setPrintPreviewScale(.5);
        setPrintPreviewPageSetupDialog(null);
        setPrintPreviewPageNumber(1);   //first page displayed
        setPrintPreviewTwoPageDisplay(false);   //single page display
        showPrintPreviewPageSetupButton(true);
        setPrintDialogUsed(true);
        setSeparatePrintThread(true);
        setLocale(null);
    }

    /* Passes the param string on to Defaults.
     */
    public void setParam(String param) {
        Defaults.loadLicense(param);
    }

    /*
     * Sets the PrinterJob used for printing.  With null, the system's default
     * PrinterJob is used with one copy.
     */
    public void setPrinterJob(PrinterJob p) {
        if (p==null) {
            printerJob=PrinterJob.getPrinterJob();
            setNumberOfCopies(1);
            setPrintJobName(decodeString(""));
            if (branchFlag != 0) {
                printerJob = p;
                setNumberOfCopies(p.getCopies());
                setPrintJobName(p.getJobName());
            }
        } else {
            printerJob = p;
            setNumberOfCopies(p.getCopies());
            setPrintJobName(p.getJobName());
        }
        fire(decodeString(""));
    }

    public synchronized PrinterJob getPrinterJob() {
        return printerJob;
    }

    public void clearPageable() {
        pageables = new Vector();
    }

    public void addPageable(Pageable page) {
        pageables.addElement(page);
    }

    public Pageable mergePageables(Vector pages) {
        int n=pages.size();
        if (n==0) return new Book();
        if (n==1) return (Pageable)pages.elementAt(0);
        Book doc=new Book();
        for (int i=0; i<pages.size(); i++) {
            Pageable page=(Pageable)pages.elementAt(i);
            int count=page.getNumberOfPages();
            for (int k=0; k<count; k++) {
                doc.append(page.getPrintable(k), page.getPageFormat(k));
            }
        }
        return doc;
    }

    private Pageable combinePageables(Pageable first, Pageable second) {
        return joinPageables(first,second);
    }

    /**
     * Returns a Book with the pages of first followed by the pages of second.
     * If either has no pages, the other one is returned.
     */
    public Pageable joinPageables(Pageable first, Pageable second) {
        int i;
        if (first.getNumberOfPages()==0) return second;  //shortcircuit
        if (second.getNumberOfPages()==0) return first;  //shortcircuit
        Book book = new Book();
        int n=first.getNumberOfPages();
        for (i=0; i<n; i++) {
            book.append(first.getPrintable(i), first.getPageFormat(i));
        }
        n=second.getNumberOfPages();
        for (i=0; i<n; i++) {
            book.append(second.getPrintable(i), second.getPageFormat(i));
        }
        return book;
    }

    public PageFormat showPageSetupDialog() {
        return showPageSetupDialog(null);
    }

    public PageFormat showPageSetupDialog(J2Pageable page) {
        PageFormat p;
        setBusyCursor( getParentFrame(), true );
        p = showPageSetupDialogFor(page);
        setBusyCursor( getParentFrame(), false );
        return p;
    }

    PageFormat showPageSetupDialogFor(J2Pageable page) {
        Defaults.initPaperFromJob(getPrinterJob());  //sync with the job's paper
        PageFormat p;
        if (page==null) {
            p=Defaults.defaults.createPageFormat();
        } else {
            p=page.getPageFormat();
        }
        p = getPrinterJob().pageDialog(p);
        if (page==null) {
            Defaults.defaults.setPageFormat(p);
            if (branchFlag != 0) page.setPageFormat(p);
        } else {
            page.setPageFormat(p);
        }
        Defaults.initPaperFromJob(getPrinterJob());
        return p;
    }

    public void print(Pageable page) {
        setPageable(page);
        print();
    }

    /**
     * Print document
     */
    public void print() {
        setBusyCursor( getParentFrame(), true );
        setPrinting(true);

        Defaults.resetDate();

        if (isSeparatePrintThread()) {
            printInBackground();
            if (branchFlag != 0) printNow();
        } else {
            printNow();
        }
        setBusyCursor( getParentFrame(), false );
    }

    public void cancelPrinting() {
        printerJob.cancel();
    }

    /**
     * Called from print
     */
    void printNow() {
        //place offscreen while printing
        Point p = this.getLocation();
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation(s.width - 1, s.height - 1);
        PrinterJob j=getPrinterJob();
        Pageable pageable=getPageable();
        Pageable pp = new GuardedPageable(this, pageable);
        j.setPageable(pp);  //make sure to send the merged one
        j.setJobName(getPrintJobName());
        j.setCopies(getNumberOfCopies());
        boolean noDialogOrOk = true;
        int n=getNumberOfCopies();
        int pageCount=pp.getNumberOfPages();
        if (n>0 && pageCount>0) {
            try {
                if (isPrintDialogUsed()) {
                    synchronized (Defaults.lock) {
                        Defaults.initPaperFromJob(j);
                        noDialogOrOk = j.printDialog();
                    }
                    setPrintDialogResponse(noDialogOrOk);
                    Thread.currentThread().yield();
                }
                if (noDialogOrOk) {
                    synchronized (Defaults.lock) {
                        Defaults.initPaperFromJob(j);
                        j.print();
                    }
                }
            } catch (PrinterException e) {
                //a cancelled or failed job is no longer printing
                this.setLocation(p);
                setPrinting(false);
                setPageBeingPrinted(0);
                throw new RuntimeException(decodeString("") + e.getMessage() + decodeString(""));
            }
        }
        this.setLocation(p);  //put the component back in its place
        this.repaint();
        setPrinting(false);
        setPageBeingPrinted(0);
    }

    /**
     * Called from print
     */
    void printInBackground() {
        //place offscreen while printing
        Point p = this.getLocation();
        Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
        this.setLocation(s.width - 1, s.height - 1);
        PrinterJob j=getPrinterJob();
        Pageable pageable=getPageable();
        GuardedPageable pp = new GuardedPageable(this, pageable);
        j.setPageable(pp);  //make sure to send the merged one
        j.setJobName(getPrintJobName());
        j.setCopies(getNumberOfCopies());
        try {
            PrintJobThread printThread = new PrintJobThread
                                     (this, j, pp);
            printThread.start();
        } catch (Exception e) {
            System.err.println(decodeString("") + e);
        }
        this.setLocation(p);  //put the component back in its place
        this.repaint();
    }

    public void showPrintPreviewDialog(Container parent, Pageable doc) {
        setPageable(doc);
        showPrintPreviewDialog(parent);
    }

    public void showPrintPreviewDialog(Component parent) {
        setBusyCursor( parent, true );
        showPrintPreview(parent, getPageable());
        setBusyCursor( parent, false );
    }

    public void showPrintPreviewDialog() {
        showPrintPreviewDialog(getParentFrame());
    }

    public void showPrintPreviewDialog(Pageable doc) {
        setPageable(doc);
        showPrintPreviewDialog();
    }

    private void showPrintPreview(Component parent, Pageable doc) {
        setPrintPreviewClosed(false);
        Frame p=null;
        if (parent instanceof Frame) {
            p = (Frame)parent;
        } else {
            p=(Frame)SwingUtilities.getAncestorOfClass(
		  frameClass==null?(frameClass=Frame.class):frameClass, parent);
        }
        if (p==null) {
            p=new JFrame();
        }
        PrintPreviewDialog preview=new PrintPreviewDialog(p, true, this, doc);
        preview.setVisible(true);  //Run the dialog
        preview.releaseImages();  //release the cached page images
        //get rid of stuff
        preview.dispose();
        preview=null;
        setPrintPreviewClosed(true);
    }

    public void showPrintPreviewPageSetupButton(boolean show) {
        printPreviewPageSetupButton=show;
    }

    boolean isPrintPreviewPageSetupButton() {
        return printPreviewPageSetupButton;
    }

    /**
     * Overrides a label string used by the print preview dialog.
     */
    public void setPrintPreviewString(String localeName, String language) {
        PrintPreviewDialog.overrideLabel(this, localeName, language);
    }

    /**
     * Shows or hides the wait cursor on a top level container (one that
     * implements RootPaneContainer).  While busy, its glass pane is made
     * visible with the wait cursor.  Other components are left unchanged.
     */
    public static void setBusyCursor( Component c, boolean busy ) {
        if (c!=null) {
            if (c instanceof RootPaneContainer) {
                Component gp = ((RootPaneContainer)c).getGlassPane();
                Cursor cursor = busy
                              ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)
                              : Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                c.setCursor(cursor);
                gp.setCursor(cursor);
                gp.setVisible(busy);
            }
        }
    }

    /**
     * Sets the component used as parent for the busy cursor and the print preview dialog.
     */
    public void setParentFrame(Component parent) {
        parentFrame=parent;
    }

    public Component getParentFrame() {
        return parentFrame;
    }

    /**
     * Renders a page of the current pageable at full scale.
     */
    public BufferedImage getPageImage(int page) {
        return getPageImage(page, 1.0, true, false);
    }

    /**
     * Renders a page of the current pageable.
     */
    public BufferedImage getPageImage(int page, double scale, boolean color, boolean doubleBuffer) {
        return getPageImage(getPageable(), page, scale, color, doubleBuffer);
    }

    /**
     * Renders a page of the specified pageable.
     */
    public BufferedImage getPageImage(Pageable doc, int page, double scale, boolean color, boolean doubleBuffer) {
        return PrintPreviewDialog.renderPage(this, doc, page, scale, color, doubleBuffer);
    }

    /**
     * Sets the number of rendered page images that are cached.
     */
    public void setNumberOfPageImageBuffers(int n) {
        PrintPreviewDialog.setCacheSize(n);
    }

    /**
     * Selects whether page images are rendered monochrome.
     */
    public void setPageImagesMonochrome(boolean b) {
        PrintPreviewDialog.setColorMode(b);
    }

    /**
     * Saves an image as a JPEG file.
     * @see #getPageImage
     */
    public void saveImageToJPEG(BufferedImage image, String filename) {
        try (FileOutputStream fos = new FileOutputStream(filename)) {
            JPEGCodec.createJPEGEncoder(fos).encode(image);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current pageable as a set of HTML files into the path: an index file,
     * a page list, and for each page an HTML file linking to the next page and a JPEG
     * image of the page rendered at the given scale.
     */
    public void printToHTML(String path, String filename, double scale) {
      int i;
      int max;
      setBusyCursor( parentFrame, true );
      try {
        if (path==null || path.equals("")) path="";
        if (filename==null || filename.equals("")) {
            filename=decodeString("");
        } else if (!filename.toLowerCase().endsWith(decodeString(""))) {
            filename=filename+decodeString("");
        }
        Pageable p = getPageable();
        max = p.getNumberOfPages();
        if (max==0) {
            setBusyCursor( parentFrame, false );
            return;
        }
        //trim extension
        String root = filename.substring(0, filename.length()-decodeString("").length());
        if (!path.endsWith(File.separator)) path=path+File.separator;
        //create index file
        BufferedWriter out = new BufferedWriter(new FileWriter(path+filename, false));
        writeLine(out,decodeString(""));
        writeLine(out,decodeString(""));
        writeLine(out,decodeString("")+root+decodeString(""));
        writeLine(out,decodeString("")+root+decodeString(""));
        writeLine(out,decodeString(""));
        out.flush();
        out.close();
        //create page list
        out = new BufferedWriter(new FileWriter(path+root+decodeString(""), false));
        writeLine(out,decodeString(""));
        writeLine(out,decodeString(""));
        for (i=1; i<=max; i++) {
            writeLine(out,decodeString(""));
            writeLine(out,decodeString("")+root+decodeString("")+i+decodeString(""));
            writeLine(out,decodeString("")+i+decodeString(""));
            writeLine(out,decodeString(""));
        }
        writeLine(out,decodeString(""));
        out.flush();
        out.close();
        //create all image pages while making linked pages
        for (i=1; i<=max; i++) {
            out = new BufferedWriter(new FileWriter(path+root+decodeString("")+i+decodeString(""), false));
            writeLine(out,decodeString("")+i);
            writeLine(out,decodeString(""));
            int prompt = i+1;  //next page, wrapping to the first
            if (prompt>max) prompt=1;
            writeLine(out,decodeString("")+root+decodeString("")+prompt+decodeString(""));
            writeLine(out,decodeString("")+root+decodeString("")+i+decodeString(""));
            writeLine(out,decodeString(""));
            out.flush();
            out.close();
            BufferedImage bi=getPageImage(p, i, scale, true, true);
            String fullname = path+root+decodeString("")+i+decodeString("");
            saveImageToJPEG(bi, fullname);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      setBusyCursor( parentFrame, false );
    }

    private void writeLine(BufferedWriter out, String s) throws IOException {
        out.write(s);
        out.newLine();
    }

    private Image loadImage(String iconName) {
        Image img = null;
        try {
            ImageProducer ip = (ImageProducer)getClass().getResource(iconName).getContent();
            img = createImage(ip);
        } catch (Exception e) {
            img = null;
        }
        return img;
    }

    public synchronized void paint(Graphics gg) {
        Graphics2D g = (Graphics2D)gg;
        //the design image is only drawn at design time
        if (designImage==null) {
            designImage = loadImage(decodeString(""));
        }
        if (designImage!=null && Beans.isDesignTime()) {
            g.drawImage(designImage, 0, 0, this);
        }
    }

    public Dimension getPreferredSize() {
        return new Dimension(32,32);
    }

    public Dimension getMinimumSize() { return getPreferredSize(); }

    public Dimension getMaximumSize() { return getPreferredSize(); }

	private static void waitForEnter () {
		System.out.println(decodeString(""));
		try {
		   System.in.read();
		 } catch (Exception ignore) { }
	}

    /**
     * Makes a deep copy of an object using serialization.
     * @see Object
     * @see java.io.Serializable
     */
    public static Object clone(Object obj) {
        Object copy = null;
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ObjectOutputStream os = new ObjectOutputStream(bo);
            os.writeObject(obj);
            os.flush();
            byte[] data = bo.toByteArray();
            os.close();
            ObjectInputStream in = new ObjectInputStream(
                          new ByteArrayInputStream(data));
            copy = in.readObject();
            in.close();
        } catch (Exception e) {
            throw new CloneException(e.toString() + decodeString("")
		  + obj.toString() + decodeString("")
                  + decodeString(""));
        }
        return copy;
    }

    public void setPageFormat(PageFormat p) {
        Defaults.defaults.setPageFormat(p);
    }

    public PageFormat getPageFormat() {
        return Defaults.defaults.createPageFormat();
    }

    /**
     * Creates a panel sized to the printable body of a page.
     */
    public JPanel makePagePanel(int np) {
        JPanel j = new JPanel();
        int w=(int)Defaults.defaults.getBodyHeight();
        int h=(int)Defaults.defaults.getAvailableHeight(np);
        Dimension d = new Dimension(w,h);
        j.setSize(d);
        j.setPreferredSize(d);
        return j;
    }

    public double getBodyWidth() {
        return Defaults.defaults.getBodyHeight();
    }

    public double getBodyHeight(int nup) {
        return Defaults.defaults.getAvailableHeight(nup);
    }

    /**
     * Replaces all pageables with the given one.
     * @see GuardedPageable
     * @see NupPageable
     */
    public void setPageable(Pageable doc) {
        pageables = new Vector();
        pageables.addElement(doc);
        fire(decodeString(""));
        return;
    }

    /**
     * Merges the pageables; without authorization a SplashPageable is appended.
     */
    public synchronized Pageable getPageable() {
        Pageable p = getPrintablePageable();
        if (!Defaults.isAuthorized()) {
            p = combinePageables(p, new SplashPageable());
        }
        return p;
    }

    synchronized Pageable getPrintablePageable() {
        Pageable p = mergePageables(pageables);
        if (nup>1) p = new NupPageable(p, nup);
        return p;
    }

    public void setPrintJobName(String x) {
        printJobName=x;
        fire(decodeString(""));
    }

    public synchronized String getPrintJobName() {
        return printJobName;
    }

    public void setNumberOfCopies(int x) {
        numberOfCopies=x;
        fire(decodeString(""));
    }

    public synchronized int getNumberOfCopies() {
        return numberOfCopies;
    }

    public void setPrintDialogUsed(boolean x) {
        printDialogUsed=x;
        fire(decodeString(""));
    }

    public synchronized boolean isPrintDialogUsed() {
        return printDialogUsed;
    }

    public void setSeparatePrintThread(boolean x) {
        separatePrintThread=x;
        fire(decodeString(""));
    }

    public synchronized boolean isSeparatePrintThread() {
        return separatePrintThread;
    }

    void setPrinting(boolean x) {
        printing=x;
        fire(decodeString(""));
        Thread.currentThread().yield();
    }

    public synchronized boolean isPrinting() {
        return printing;
    }

    void setPageBeingPrinted(int x) {
        pageBeingPrinted=x;
        fire(decodeString(""));
        Thread.currentThread().yield();
    }

    public synchronized int getPageBeingPrinted() {
        return pageBeingPrinted;
    }

    void setPrintDialogResponse(boolean x) {
        printDialogResponse=x;
        fire(decodeString(""));
        Thread.currentThread().yield();
    }

    public synchronized boolean isPrintDialogResponse() {
        return printDialogResponse;
    }

    void setPrintPreviewClosed(boolean x) {
        printPreviewClosed=x;
        fire(decodeString(""));
        Thread.currentThread().yield();
    }

    public synchronized boolean isPrintPreviewClosed() {
        return printPreviewClosed;
    }

    /**
     * Sets the scale used by the print preview dialog.
     */
    public void setPrintPreviewScale(double x) {
        printPreviewScale=x;
        fire(decodeString(""));
    }

    public synchronized double getPrintPreviewScale() {
        return printPreviewScale;
    }

    /**
     * Gets the scale currently used by the print preview dialog.
     */
    public synchronized double getCurrentPrintPreviewScale() {
        return PrintPreviewDialog.getPreviewScale();
    }

    public void setPrintPreviewPageNumber(int x) {
        printPreviewPageNumber=x;
        fire(decodeString(""));
    }

    public synchronized int getPrintPreviewPageNumber() {
        return printPreviewPageNumber;
    }

    public synchronized int getCurrentPrintPreviewPageNumber() {
        return PrintPreviewDialog.getCurrentPage();
    }

    public void setPrintPreviewTwoPageDisplay(boolean x) {
        printPreviewTwoPageDisplay=x;
        fire(decodeString(""));
    }

    public synchronized boolean isPrintPreviewTwoPageDisplay() {
        return printPreviewTwoPageDisplay;
    }

    public synchronized boolean isCurrentPrintPreviewTwoPageDisplay() {
        return PrintPreviewDialog.isTwoPageMode();
    }

    public void setPrintPreviewPageSetupDialog(Dialog x) {
        printPreviewPageSetupDialog=x;
        fire(decodeString(""));
    }

    public synchronized Dialog getPrintPreviewPageSetupDialog() {
        return printPreviewPageSetupDialog;
    }

    public void setStartingPageNumber(int off) {
        Defaults.setPageOffset(off);
        fire(decodeString(""));
    }

    public synchronized int getStartingPageNumber() {
        return Defaults.getPageOffset();
    }

    /**
     * Sets the number of pages printed on each sheet.
     */
    public void setNup(int pages) {
        nup = pages;
        fire(decodeString(""));
    }

    public synchronized int getNup() {
        return nup;
    }

    /**
     * Sets the font of the header and footer for the
     * first and the remaining pages.
     */
    public void setHeaderFooterFont(Font f) {
        setHeaderFont(FIRST,f);
        setHeaderFont(REST,f);
        setFooterFont(FIRST,f);
        setFooterFont(REST,f);
        fire(decodeString(""));
    }

    /**
     * Gets the font of the header for the first page.
     * @see J2Printer#FIRST
     * @see J2Printer#setHeaderFooterFont
     */
    public synchronized Font getHeaderFooterFont() {
        return getHeaderFont(FIRST);
    }

    /**
     * Sets the font of the header on all pages.
     * For individual page adjustments, use setHeaderFont(int page, Font f).
     */
    public void setHeaderFont(Font f) {
        setHeaderFont(FIRST,f);
        setHeaderFont(REST,f);
    }

    /**
     * Gets the font of the header on the first page.
     * @see J2Printer#FIRST
     * @see J2Printer#setHeaderFont
     */
    public synchronized Font getHeaderFont() {
        return getHeaderFont(FIRST);
    }

    /**
     * Sets the font of the header for page.
     * @see J2Printer#FIRST
     * @see J2Printer#REST
     */
    public void setHeaderFont(int page, Font f) {
        Defaults.defaults.setHeaderFontAt(page,f);
        fire(decodeString(""));
    }

    /**
     * Gets the font of the header for page.
     * @see J2Printer#FIRST
     * @see J2Printer#setHeaderFont
     */
    public synchronized Font getHeaderFont(int page) {
        return Defaults.defaults.getHeaderFontAt(page);
    }

    /**
     * Sets the font of the footer on all pages.
     * For individual page adjustments, use setFooterFont(int page, Font f).
     */
    public void setFooterFont(Font f) {
        setFooterFont(FIRST,f);
        setFooterFont(REST,f);
    }

    /**
     * Gets the font of the footer on the first page.
     * @see J2Printer#FIRST
     * @see J2Printer#setFooterFont
     */
    public synchronized Font getFooterFont() {
        return getFooterFont(FIRST);
    }

    /**
     * Sets the font of the footer for page.
     * @see J2Printer#FIRST
     * @see J2Printer#REST
     */
    public void setFooterFont(int page, Font f) {
        Defaults.defaults.setFooterFontAt(page,f);
        fire(decodeString(""));
    }

    /**
     * Gets the font of the footer for page.
     * @see J2Printer#FIRST
     * @see J2Printer#setFooterFont
     */
    public synchronized Font getFooterFont(int page) {
        return Defaults.defaults.getFooterFontAt(page);
    }

    /**
     * Set the left footer for all pages
     */
    public void setLeftFooter(Object title) {
        setLeftFooter(FIRST,title);
        setLeftFooter(REST,title);
    }

    /**
     * Gets the left footer for the first page
     * @see J2Printer#FIRST
     * @see J2Printer#setLeftFooter
     */
    public synchronized Object getLeftFooter() {
        return getLeftFooter(FIRST);
    }

    /**
     * Set the left footer for page
     */
    public void setLeftFooter(int page, Object title) {
        Defaults.defaults.setFooterLeftAt(page,(title==null?decodeString(""):title));
        fire(decodeString(""));
    }

    /**
     * Gets the left footer for page
     * @see J2Printer#FIRST
     * @see J2Printer#setLeftFooter
     */
    public synchronized Object getLeftFooter(int page) {
        return Defaults.defaults.getFooterLeftAt(page);
    }

    /**
     * Set the center footer for all pages
     */
    public void setCenterFooter(Object title) {
        setCenterFooter(FIRST,title);
        setCenterFooter(REST,title);
    }

    /**
     * Gets the center footer for the first page
     * @see J2Printer#FIRST
     * @see J2Printer#setCenterFooter
     */
    public synchronized Object getCenterFooter() {
        return getCenterFooter(FIRST);
    }

    /**
     * Set the center footer for page
     */
    public void setCenterFooter(int page, Object title) {
        Defaults.defaults.setFooterCenterAt(page,(title==null?decodeString(""):title));
        fire(decodeString(""));
    }

    /**
     * Gets the center footer for page
     * @see J2Printer#FIRST
     * @see J2Printer#setCenterFooter
     */
    public synchronized Object getCenterFooter(int page) {
        return Defaults.defaults.getFooterCenterAt(page);
    }

    /**
     * Set the right footer for all pages
     */
    public void setRightFooter(Object title) {
        setRightFooter(FIRST,title);
        setRightFooter(REST,title);
    }

    /**
     * Gets the right footer for the first page
     * @see J2Printer#FIRST
     * @see J2Printer#setRightFooter
     */
    public synchronized Object getRightFooter() {
        return getRightFooter(FIRST);
    }

    /**
     * Set the right footer for page
     */
    public void setRightFooter(int page, Object title) {
        Defaults.defaults.setFooterRightAt(page,(title==null?decodeString(""):title));
        fire(decodeString(""));
    }

    /**
     * Gets the right footer for page
     * @see J2Printer#FIRST
     * @see J2Printer#setRightFooter
     */
    public synchronized Object getRightFooter(int page) {
        return Defaults.defaults.getFooterRightAt(page);
    }

    /**
     * Set the left header for all pages
     */
    public void setLeftHeader(Object title) {
        setLeftHeader(FIRST,title);
        setLeftHeader(REST,title);
    }

    /**
     * Gets the left header for the first page
     * @see J2Printer#FIRST
     * @see J2Printer#setLeftHeader
     */
    public synchronized Object getLeftHeader() {
        return getLeftHeader(FIRST);
    }

    /**
     * Set the left header for page
     * @see J2Printer#FIRST
     */
    public void setLeftHeader(int page, Object title) {
        Defaults.defaults.setHeaderLeftAt(page,(title==null?decodeString(""):title));
        fire(decodeString(""));
    }

    /**
     * Gets the left header for page
     * @see J2Printer#FIRST
     * @see J2Printer#setLeftHeader
     */
    public synchronized Object getLeftHeader(int page) {
        return Defaults.defaults.getHeaderLeftAt(page);
    }

    /**
     * Set the center header for all pages
     */
    public void setCenterHeader(Object title) {
        setCenterHeader(FIRST,title);
        setCenterHeader(REST,title);
    }

    /**
     * Gets the center header for the first page
     * @see J2Printer#FIRST
     * @see J2Printer#setCenterHeader
     */
    public synchronized Object getCenterHeader() {
        return getCenterHeader(FIRST);
    }

    /**
     * Sets the center header for page
     * @see J2Printer#FIRST
     */
    public void setCenterHeader(int page, Object title) {
        Defaults.defaults.setHeaderCenterAt(page,(title==null?"":title));
        fire(decodeString(""));
    }

    /**
     * Gets the center header for page
     * @see J2Printer#FIRST
     * @see J2Printer#setCenterHeader
     */
    public synchronized Object getCenterHeader(int page) {
        return Defaults.defaults.getHeaderCenterAt(page);
    }

    /**
     * Set the right header for all pages
     */
    public void setRightHeader(Object title) {
        setRightHeader(FIRST,title);
        setRightHeader(REST,title);
    }

    /**
     * Gets the right header for the first page
     * @see J2Printer#FIRST
     * @see J2Printer#setRightHeader
     */
    public synchronized Object getRightHeader() {
        return getRightHeader(FIRST);
    }

    /**
     * Set the right header for page
     * @see J2Printer#FIRST
     */
    public void setRightHeader(int page, Object title) {
        Defaults.defaults.setHeaderRightAt(page,(title==null?decodeString(""):title));
        fire(decodeString(""));
    }

    /**
     * Gets the right header for page
     * @see J2Printer#FIRST
     * @see J2Printer#setRightHeader
     */
    public synchronized Object getRightHeader(int page) {
        return Defaults.defaults.getHeaderRightAt(page);
    }

    /**
     * Sets the header style for all pages
     * @see J2Printer#NONE
     * @see J2Printer#LINE
     * @see J2Printer#BOX
     */
    public void setHeaderStyle(int style) {
        setHeaderStyle(FIRST,style);
        setHeaderStyle(REST,style);
    }

    /**
     * Gets the header style for the first page
     * @see J2Printer#FIRST
     * @see J2Printer#setHeaderStyle
     */
    public synchronized int getHeaderStyle() {
        return getHeaderStyle(FIRST);
    }

    /**
     * Sets the header style for the specified page; GLOBAL is stored as BOX
     * @see J2Printer#FIRST
     * @see J2Printer#NONE
     * @see J2Printer#LINE
     * @see J2Printer#BOX
     */
    public void setHeaderStyle(int page, int style) {
        Defaults.defaults.setHeaderStyleAt(page,(style==GLOBAL?BOX:style));
        fire(decodeString(""));
    }

    /**
     * Gets the header style for page
     * @see J2Printer#FIRST
     * @see J2Printer#setHeaderStyle
     */
    public synchronized int getHeaderStyle(int page) {
        return Defaults.defaults.getHeaderStyleAt(page);
    }

    /**
     * Sets the footer style for all pages
     * @see J2Printer#NONE
     * @see J2Printer#LINE
     * @see J2Printer#BOX
     */
    public void setFooterStyle(int style) {
        setFooterStyle(FIRST,style);
        setFooterStyle(REST,style);
    }

    /**
     * Gets the footer style for the first page
     * @see J2Printer#FIRST
     * @see J2Printer#setFooterStyle
     */
    public synchronized int getFooterStyle() {
        return getFooterStyle(FIRST);
    }

    /**
     * Sets the footer style for page; GLOBAL is stored as BOX
     * @see J2Printer#FIRST
     * @see J2Printer#NONE
     * @see J2Printer#LINE
     * @see J2Printer#BOX
     */
    public void setFooterStyle(int page, int style) {
        Defaults.defaults.setFooterStyleAt(page,(style==GLOBAL?BOX:style));
        fire(decodeString(""));
    }

    /**
     * Gets the footer style for page
     * @see J2Printer#FIRST
     * @see J2Printer#setFooterStyle
     */
    public synchronized int getFooterStyle(int page) {
        return Defaults.defaults.getFooterStyleAt(page);
    }

    /**
     * Clear headers for first and remaining pages
     */
    public void clearHeaders() {
        clearHeaders(FIRST);
        clearHeaders(REST);
    }

    /**
     * Clear headers for page
     * @see J2Printer#FIRST
     */
    public void clearHeaders(int page) {
        setLeftHeader(page,"");
        setCenterHeader(page,"");
        setRightHeader(page,"");
    }

    /**
     * Clear footers for first and remaining pages
     */
    public void clearFooters() {
        clearFooters(FIRST);
        clearFooters(REST);
    }

    /**
     * Clear footers for page
     * @see J2Printer#FIRST
     */
    public void clearFooters(int page) {
        setLeftFooter(page,"");
        setCenterFooter(page,"");
        setRightFooter(page,"");
    }

    /**
     * Sets the left margin for the first and remaining pages
     */
    public void setLeftMargin(double margin) {
        Defaults.defaults.setLeftMargin(margin);
        fire(decodeString(""));
    }

    public synchronized double getLeftMargin() {
        return Defaults.defaults.getLeftMarginValue();
    }

    /**
     * Sets the right margin for the first and remaining pages
     */
    public void setRightMargin(double margin) {
        Defaults.defaults.setRightMargin(margin);
        fire(decodeString(""));
    }

    public synchronized double getRightMargin() {
        return Defaults.defaults.getRightMarginValue();
    }

    /**
     * Sets the top margin for the first and remaining pages
     */
    public void setTopMargin(double margin) {
        Defaults.defaults.setTopMargin(margin);
        fire(decodeString(""));
    }

    public synchronized double getTopMargin() {
        return Defaults.defaults.getTopMarginValue();
    }

    /**
     * Sets the bottom margin for the first and remaining pages
     */
    public void setBottomMargin(double margin) {
        Defaults.defaults.setBottomMargin(margin);
        fire(decodeString(""));
    }

    public synchronized double getBottomMargin() {
        return Defaults.defaults.getBottomMarginValue();
    }

    public void setGapBelowHeader(double gap) {
        Defaults.defaults.setHeaderGap(gap);
        fire(decodeString(""));
    }

    public synchronized double getGapBelowHeader() {
        return Defaults.defaults.getHeaderGapValue();
    }

    public void setGapAboveFooter(double gap) {
        Defaults.defaults.setFooterGap(gap);
        fire(decodeString(""));
    }

    public synchronized double getGapAboveFooter() {
        return Defaults.defaults.getFooterGapValue();
    }

    /**
     * Sets the scale used to print the page body
     */
    public void setScale(double points) {
        Defaults.defaults.setScale(points);
        fire(decodeString(""));
    }

    public synchronized double getScale() {
        return Defaults.defaults.getScaleValue();
    }

    /**
     * Sets the orientation used for printing
     * @see J2Printer#LANDSCAPE
     * @see J2Printer#PORTRAIT
     * @see J2Printer#REVERSE_LANDSCAPE
     */
    public void setOrientation(int o) {
        Defaults.defaults.setOrientation(o);
        fire(decodeString(""));
    }

    public synchronized int getOrientation() {
        return Defaults.defaults.getOrientationValue();
    }

    /**
     * Sets the paper size used for printing.
     * @param width paper width in 72nds of an inch.
     * @param height paper height in 72nds of an inch.
     */
    public synchronized void setPaperSize(double width, double height) {
        Defaults.setPaperSize(width,height);
        fire(decodeString(""));
    }

    /**
     * Provides the paper width.
     */
    public double getPaperWidth() {
        return Defaults.getPaperWidth();
    }

    /**
     * Provides the paper height.
     */
    public double getPaperHeight() {
        return Defaults.getPaperHeight();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    protected void fire(String property) {
        //old and new values are null
        propertyChangeSupport.firePropertyChange(property, null, null);
    }

    public static String getVersion() {
		return version;
    }

	/**
	 * Shows a window with the version information.
	 */
	public static void main(String args[]) {
        JFrame frame = new JFrame(decodeString(""));
        JLabel plate = new JLabel();

        plate.setFont(new Font(decodeString(""), Font.PLAIN, 11));
        plate.setForeground(Color.black);
        plate.setText(decodeString("") + version + decodeString("")
            + decodeString("") + productName
            + decodeString("") + copyright + decodeString("")
            + copyright + decodeString("") +
            decodeString(""));
        plate.setBorder(new EmptyBorder(10,10,10,10));
        frame.getContentPane().add(plate);
        frame.pack();
        frame.setSize(225,210);
        Dimension d = frame.getSize();
        Dimension n = frame.getToolkit().getScreenSize();
        frame.setLocation((n.width-d.width)/2,(n.height-d.height)/2);
        frame.getContentPane().setBackground(Color.white);
        frame.setResizable(false);
        frame.setVisible(true);
        frame.addWindowListener(new WindowCloseListener());

    } //main

	static Class frameClass;
	public  static int branchFlag = 0;
	private static String version = decodeString("");
	private static String productName = decodeString("");
	private static String copyright = decodeString("");

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

	//xors each char with a key repeating every five positions
	private static String decodeString(String torq) {
		  char[] quac = torq.toCharArray();
		  for (int i = 0, j = quac.length; i < j; ++i) {
		  		quac[i] ^= ((i%5==0)?60:(i%5==1)?120:(i%5==2)?111:(i%5==3)?124:70);
		  }
		  return new String(quac);
	}

}
