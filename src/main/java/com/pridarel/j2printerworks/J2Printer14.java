/*
 * Provides printing, page setup and PostScript or PDF output through the javax.print attribute
 * API, on top of the inherited J2Printer page settings. One PrintRequestAttributeSet, attributes,
 * mirrors the inherited page format. The orientation, paper-size, margin and page-format setters
 * first update the superclass and then rewrite the matching OrientationRequested, MediaSize and
 * MediaPrintableArea entries. pageFormatFromAttributes turns the set back into a PageFormat after
 * a dialog edits it or a caller supplies one. Printing wraps the pageable in a GuardedPageable,
 * may show a dialog, and prints under Defaults.lock with either the attribute set or the job's
 * native settings.
 */
package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

public class J2Printer14 extends J2Printer {
	/**
	 * Shared by dialogs, printing and file output. setPrintRequestAttributeSet and a confirmed
	 * cross-platform page dialog replace it with a new set; the other setters change it in place.
	 */
	private PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
	/**
	 * Chooses attribute-based dialogs and printing (true) or the PrinterJob's native dialogs
	 * (false); the main constructor sets it to true.
	 */
	private boolean crossPlatformDialogs;
	/**
	 * Filled on first use by getAllPrinterNames or setPrinter and never refreshed, so those
	 * methods do not see printers installed later.
	 */
	private PrintService[] printServices = null;
	/**
	 * Class keys for attribute lookups, set lazily from class literals and shared by all
	 * instances; copyAttributesWithoutPrintableArea and the printable* methods read
	 * mediaPrintableAreaClass.
	 */
	static Class mediaPrintableAreaClass;
	static Class orientationRequestedClass;
	static Class mediaClass;

	/**
	 * Passes an empty name and a null job to the main constructor, which forwards both to the
	 * superclass.
	 */
	public J2Printer14() {
		this("", (PrinterJob)null);
	}

	/**
	 * @param pageable Pageable
	 */
	public J2Printer14(Pageable pageable) {
		// The pageable is set only after the main constructor has seeded attributes from the
		// inherited page format.
		this("", (PrinterJob)null);
		setPageable(pageable);
	}

	/**
	 * @param job PrinterJob
	 */
	public J2Printer14(PrinterJob job) {
		this("", job);
	}

	/**
	 * @param job PrinterJob
	 * @param pageable Pageable
	 */
	public J2Printer14(PrinterJob job, Pageable pageable) {
		this("", job);
		setPageable(pageable);
	}

	/**
	 * @param printName java.lang.String
	 */
	public J2Printer14(String printName) {
		this(printName, (PrinterJob)null);
	}

	/**
	 * @param printName java.lang.String
	 * @param pageable Pageable
	 */
	public J2Printer14(String printName, Pageable pageable) {
		this(printName, (PrinterJob)null);
		setPageable(pageable);
	}

	/**
	 * @param printName java.lang.String
	 * @param job PrinterJob
	 */
	public J2Printer14(String printName, PrinterJob job) {
		// After super has run, attributes is seeded from the superclass page format, so both
		// describe the same page before any setter or dialog touches them.
		super(printName, job);

		setCrossPlatformDialogs(true);

		PageFormat pageFormat = super.getPageFormat();
		copyPageFormatToAttributes(attributes, pageFormat);
	}

	/**
	 * @param printName java.lang.String
	 * @param job PrinterJob
	 * @param pageable Pageable
	 */
	public J2Printer14(String printName, PrinterJob job, Pageable pageable) {
		this(printName, job);
		setPageable(pageable);
		// Only a J2Pageable carries its own PageFormat; that format overwrites the orientation,
		// media and printable area the main constructor copied from the inherited format.
		if (pageable instanceof J2Pageable) {
			PageFormat pageFormat = ((J2Pageable)pageable).getPageFormat();
			copyPageFormatToAttributes(attributes, pageFormat);
		}
	}

	/**
	 * Sets the PrintRequestAttributeSet to use with page setup and print dialogs.
	 * @param attribs PrintRequestAttributeSet
	 */
	public void setPrintRequestAttributeSet(PrintRequestAttributeSet attribs) {
		// A null set resets to an empty set and returns early, without changing the page format or
		// firing a change.
		if (attribs == null) {
			attributes = new HashPrintRequestAttributeSet();
			return;
		}
		else {
			// The copy keeps later edits to the caller's set from leaking in. setPageFormat then
			// writes the derived format back into this copy, normalising orientation, media and
			// printable area.
			attributes = new HashPrintRequestAttributeSet(attribs);
			setPageFormat(pageFormatFromAttributes(attributes));
		}
		fire(decryptString(""));
	}

	/**
	 * Returns the PrintRequestAttributeSet to use with page setup and print dialogs.
	 * @return PrintRequestAttributeSet
	 */
	public PrintRequestAttributeSet getPrintRequestAttributeSet() {
		// Returns the live set, not a copy. Edits apply to the next dialog or print, but they
		// reach the page format only through setPrintRequestAttributeSet.
		return attributes;
	}

	private PrintRequestAttributeSet copyAttributesWithoutPrintableArea() {
		// Works on a copy so the removal below leaves the stored attributes intact.
		PrintRequestAttributeSet attribsCopy = new HashPrintRequestAttributeSet(attributes);

		// must exclude MediaPrintableArea to perform a lookup
		if (mediaPrintableAreaClass == null) {
			mediaPrintableAreaClass = MediaPrintableArea.class;
		}
		attribsCopy.remove(mediaPrintableAreaClass);

		return attribsCopy;
	}

	/**
	 * Returns the names of the printers that can print a Pageable with the current attributes.
	 * @return java.lang.String[]
	 */
	public String[] getPrinterNames() {
		int flag = J2Printer.branchFlag;
		// Service lookup with the PAGEABLE flavor; the result is an empty array when no service
		// matches, giving an empty name array.
		PrintService[] pss = PrintServiceLookup.lookupPrintServices(DocFlavor.SERVICE_FORMATTED.PAGEABLE, copyAttributesWithoutPrintableArea());
		String[] psNames = new String[pss.length];
		for (int i=0; i<pss.length; i++) {
			if (flag != 0) {
				break;
			}
			psNames[i] = pss[i].getName();
		}
		return psNames;
	}

	/**
	 * Returns the names of all currently available printers.
	 * @return java.lang.String[]
	 */
	public String[] getAllPrinterNames() {
		int flag = J2Printer.branchFlag;
		if (printServices == null) {
			// Uses every service PrinterJob knows, without attribute filtering, unlike
			// getPrinterNames.
			printServices = PrinterJob.lookupPrintServices();
		}
		String[] names = new String[printServices.length];
		for (int i=0; i<printServices.length; i++) {
			if (flag != 0) {
				break;
			}
			names[i] = printServices[i].getName();
		}
		return names;
	}

	/**
	 * Returns the name of the default printer.
	 * @return java.lang.String
	 */
	public String getDefaultPrinterName() {
		PrintService service = PrintServiceLookup.lookupDefaultPrintService();
		// Null when the platform has no default print service.
		return (service == null) ? null : service.getName();
	}

	/**
	 * Sets the current printer by name.
	 * @param printerName java.lang.String
	 * @return true if a printer with that name was found
	 */
	public boolean setPrinter(String printerName) {
		// Matches names exactly and case-sensitively, and the first match wins for duplicates. A
		// null printerName throws NullPointerException once any service exists. A match returns
		// true without firing a change. The fallback to the default service fires and returns
		// false.
		int flag = J2Printer.branchFlag;
		PrinterJob job = getPrinterJob();
		if (printServices == null) {
			printServices = PrinterJob.lookupPrintServices();
		}
		for (int i=0; i<printServices.length; i++) {
			boolean found = printerName.equals(printServices[i].getName());
			if (flag != 0) {
				return found;
			}
			if (found) {
				applyPrintService(job, printServices[i]);
				// nothing changed in PrintRequestAttributeSet, but paper could have changed.
				Defaults.initPaperFromJob(job);
				return true;
			}
		}

		// if printerName not part of installed printers, use the default printer
		applyPrintService(job, PrintServiceLookup.lookupDefaultPrintService());
		Defaults.initPaperFromJob(job);
		fire(decryptString(""));
		return false;
	}

	/**
	 * Turns PrinterJob's checked PrinterException, thrown when the service cannot handle the job,
	 * into an unchecked RuntimeException so callers need not declare it.
	 */
	private void applyPrintService(PrinterJob job, PrintService service) {
		try {
			job.setPrintService(service);
		}
		catch (PrinterException e) {
			throw new RuntimeException(decryptString("") + e.getMessage() + decryptString(""));
		}
	}

	/**
	 * A null pageable edits the shared Defaults page format; otherwise the pageable's own format
	 * is edited and stored back into it. Cancelling returns the format unchanged. Defaults is
	 * re-read from the job before the dialog and again after it.
	 */
	PageFormat showPageSetupDialogFor(J2Pageable pageable) {
		int flag = J2Printer.branchFlag;
		PrinterJob job = getPrinterJob();
		Defaults.initPaperFromJob(job);
		PageFormat pageFormat = (pageable == null) ? Defaults.defaults.createPageFormat() : pageable.getPageFormat();
		if (isCrossPlatformDialogs()) {
			// The dialog edits a copy seeded with this pageable's format, so a cancel leaves
			// attributes untouched. Only after OK does the edited copy replace attributes.
			PrintRequestAttributeSet attribsCopy = new HashPrintRequestAttributeSet(attributes);
			copyPageFormatToAttributes(attribsCopy, pageFormat);
			PageFormat newPageFormat = job.pageDialog(attribsCopy);
			if (newPageFormat == null) {
				// cancelled
				return pageFormat;
			}
			attributes = attribsCopy;
			if (flag != 0) {
				newPageFormat = job.pageDialog(pageFormat);
				applyPrintService(job, job.getPrintService());
				copyPageFormatToAttributes(attributes, newPageFormat);
			}
			pageFormat = newPageFormat;
		}
		else
		{
			// The native dialog returns the format it was given when cancelled. The current
			// service is reapplied, and the result is copied into attributes so the attribute path
			// stays in step.
			pageFormat = job.pageDialog(pageFormat);
			applyPrintService(job, job.getPrintService());
			copyPageFormatToAttributes(attributes, pageFormat);
		}

		if (pageable == null) {
			Defaults.defaults.setPageFormat(pageFormat);
			if (flag != 0) {
				pageable.setPageFormat(pageFormat);
			}
		}
		else {
			pageable.setPageFormat(pageFormat);
		}

		// initialize Defaults
		Defaults.initPaperFromJob(job);
		return pageFormat;
	}

	/**
	 * Moves this printer to the bottom-right screen corner (width - 1, height - 1) while printing
	 * and restores the location afterwards. Zero copies or zero pages skips dialog and printing
	 * but still resets the state at the end. The dialog and printing run under Defaults.lock so
	 * the Defaults paper and the job stay consistent.
	 */
	void printNow() {
		int flag = J2Printer.branchFlag;
		Point initialPrinterLoc = getLocation();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width - 1, screenSize.height - 1);
		PrinterJob job = getPrinterJob();
		Pageable pageable = getPageable();
		GuardedPageable guardedPageable = new GuardedPageable(this, pageable);
		job.setPageable(guardedPageable);
		job.setJobName(getPrintJobName());
		job.setCopies(getNumberOfCopies());
		boolean okToPrint = true;
		if ((getNumberOfCopies() > 0) && (guardedPageable.getNumberOfPages() > 0)) {
			try {
				if (isPrintDialogUsed()) {
					synchronized(Defaults.lock) {
						Defaults.initPaperFromJob(job);
						if (isCrossPlatformDialogs()) {
							okToPrint = job.printDialog(attributes);
							if (okToPrint) {
								// Feeds the dialog-edited set back through
								// setPrintRequestAttributeSet so the page format follows the
								// dialog. The pageable is then wrapped and set on the job again,
								// so printing uses it as it stands after that update.
								setPrintRequestAttributeSet(attributes);
								Defaults.initPaperFromJob(job);
								guardedPageable = new GuardedPageable(this, getPageable());
								job.setPageable(guardedPageable);
								if (flag != 0) {
									okToPrint = job.printDialog();
								}
							}
						}
						else {
							okToPrint = job.printDialog();
						}
					}
					// Records the dialog outcome, whether OK or cancel, before any printing
					// starts.
					setPrintDialogResponse(okToPrint);
					// yield is static; calling it through currentThread only lets other threads
					// run after the dialog closes.
					java.lang.Thread.currentThread().yield();
				}
				if (okToPrint) {
					synchronized(Defaults.lock) {
						Defaults.initPaperFromJob(job);
						if (isCrossPlatformDialogs()) {
							// The attribute form passes copies, media, orientation and printable
							// area from attributes to the job.
							job.print(attributes);
							if (flag != 0) {
								job.print();
							}
						}
						else {
							job.print();
						}
					}
				}
			}
			catch (PrinterException e) {
				// a cancelled or failed job is no longer printing
				setLocation(initialPrinterLoc);
				setPrinting(false);
				setPageBeingPrinted(0);
				throw new RuntimeException(decryptString("") + e.getMessage() + decryptString(""));
			}
		}
		setLocation(initialPrinterLoc);
		repaint();
		setPrinting(false);
		setPageBeingPrinted(0);
	}

	/**
	 * Sets up the job as printNow does, but the dialog and printing happen in a PrintJob14Thread
	 * that gets this printer, the job, the guarded pageable and the live attribute set. The
	 * location is restored as soon as the thread starts, and the printing flag and page counter
	 * are not reset here.
	 */
	void printInBackground() {
		Point initialPrinterLoc = getLocation();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width - 1, screenSize.height - 1);
		PrinterJob job = getPrinterJob();
		Pageable pageable = getPageable();
		GuardedPageable guardedPageable = new GuardedPageable(this, pageable);
		job.setPageable(guardedPageable);
		job.setJobName(getPrintJobName());
		job.setCopies(getNumberOfCopies());
		try {
			PrintJob14Thread printJob14Thread = new PrintJob14Thread(this, this, job, guardedPageable, attributes);
			printJob14Thread.start();
		}
		catch (Exception e) {
			// Failures while creating or starting the thread are only written to standard error;
			// the caller gets no exception.
			System.err.println(decryptString("") + e);
		}
		setLocation(initialPrinterLoc);
		repaint();
	}

	/**
	 * Prints to a Postscript file.
	 * @param postscriptFilename java.lang.String
	 */
	public void printToPS(String postscriptFilename) {
		printToFile(postscriptFilename, false);
	}

	/**
	 * Prints to a PDF file.
	 * @param pdfFilename java.lang.String
	 */
	public void printToPDF(String pdfFilename) {
		printToFile(pdfFilename, true);
	}

	/**
	 * The busy cursor on the parent frame is cleared on every exit path shown: normal return, no
	 * factory found, PrintException and IOException. A null or empty filename gets a default name
	 * under File.separator. A name already ending in the extension in any letter case is kept as
	 * is.
	 */
	private void printToFile(String filename, boolean makePdf) {
		setBusyCursor(getParentFrame(), true);
		String extension = makePdf ? decryptString("") : decryptString("");
		if ((filename == null) || (filename.equals(""))) {
			filename = "" + File.separator + decryptString("") + extension;
			if (J2Printer.branchFlag != 0 && !filename.toLowerCase().endsWith(extension)) {
				filename += extension;
			}
		}
		else if (!filename.toLowerCase().endsWith(extension)) {
			filename += extension;
		}

		DocFlavor.SERVICE_FORMATTED printable = DocFlavor.SERVICE_FORMATTED.PAGEABLE;

		// Finds factories that turn a PAGEABLE into the PDF or PostScript MIME type; only the
		// first one found is used.
		StreamPrintServiceFactory[] psfs =
			StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				printable,
				makePdf
					? DocFlavor.BYTE_ARRAY.PDF.getMimeType()
					: DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());

		if (0 == psfs.length) {
			setBusyCursor(getParentFrame(), false);
			throw new RuntimeException(decryptString("") +
				(makePdf ? decryptString("") : decryptString("")) + decryptString(""));
		}
		else {
			// try-with-resources closes the stream even if printing fails. Opening the
			// FileOutputStream creates or truncates the file before any output is written.
			try (FileOutputStream fos = new FileOutputStream(filename)) {
				PrintService ps =	psfs[0].getPrintService(fos);

				DocPrintJob docPrintJob = ps.createPrintJob();
				// No document attributes are given; the job attributes come from the live set,
				// printable area included.
				Doc document = new SimpleDoc(getPageable(), printable, null);
				docPrintJob.print(document, attributes);
			}
			catch (PrintException e) {
				setBusyCursor(getParentFrame(), false);
				throw new RuntimeException(
					decryptString("") + e.getMessage() + decryptString("") + (makePdf ? decryptString("") : decryptString("")) + decryptString(""));
			}
			catch (IOException e) {
				setBusyCursor(getParentFrame(), false);
				throw new RuntimeException(
					decryptString("") + e.getMessage() + decryptString("") + (makePdf ? decryptString("") : decryptString("")) + decryptString(""));
			}
		}

		setBusyCursor(getParentFrame(), false);
	}

	/**
	 * Each part falls back on its own: orientation to the current orientation, paper to the
	 * current paper size, and the printable area to the current format's margins. Example: current
	 * margins are 72 on every side and the set names 595 by 842 point media in portrait; the
	 * result is x = 72, y = 72, w = 595 - 72 - 72 = 451, h = 842 - 72 - 72 = 698.
	 */
	private PageFormat pageFormatFromAttributes(PrintRequestAttributeSet attribs) {
		// uses default PageFormat if any of those attributes does not represent
		// a valid value, e.g. MediaSize is set to Other, or MediaPrintableArea is not known
		int orientation = orientationFromAttributes(attribs);
		if (orientation < 0) {
			orientation = getOrientation();
		}
		double paperWidth = paperWidthFromAttributes(attribs);
		double paperHeight = paperHeightFromAttributes(attribs);
		if (paperWidth < 0 || paperHeight < 0) {
			paperWidth = getPaperWidth();
			paperHeight = getPaperHeight();
		}
		double x = printableX(attribs);
		double y = printableY(attribs);
		double w = printableWidth(attribs);
		double h = printableHeight(attribs);

		if (x < 0 || y < 0 || w < 0 || h < 0) {
			PageFormat pageFormat = getPageFormat();
			double imageableX = pageFormat.getImageableX();
			double imageableY = pageFormat.getImageableY();
			// Right and bottom margins come from what the imageable area leaves over. For 612
			// wide, x 72 and width 468, the right margin is 612 - 468 - 72 = 72.
			double rightMargin = pageFormat.getWidth() - pageFormat.getImageableWidth() - imageableX;
			double bottomMargin = pageFormat.getHeight() - pageFormat.getImageableHeight() - imageableY;

			x = imageableX;
			y = imageableY;
			w = paperWidth - x - rightMargin;
			h = paperHeight - y - bottomMargin;

			// landscape orientation
			if (orientation == PageFormat.LANDSCAPE) {
				x = imageableY;
				y = rightMargin;
				w = paperWidth - x - bottomMargin;
				h = paperHeight - y - imageableX;
			}
			// reverse landscape orientation
			if (orientation == PageFormat.REVERSE_LANDSCAPE) {
				x = bottomMargin;
				y = imageableX;
				w = paperWidth - x - imageableY;
				h = paperHeight - y - rightMargin;
			}
		}
		// Imageable area is set before the paper size; both are in points.
		PageFormat pageFormat = new PageFormat();
		Paper paper = new Paper();
		paper.setImageableArea(x, y, w, h);
		paper.setSize(paperWidth, paperHeight);
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(orientation);
		return pageFormat;
	}

	/**
	 * With no OrientationRequested, get returns null and getValue throws; the catch turns that
	 * into -1. Any value other than landscape or reverse landscape maps to PageFormat.PORTRAIT.
	 */
	private int orientationFromAttributes(PrintRequestAttributeSet attribs) {
		// returns -1 if no OrientationRequested is part of the attributes
		int orientation = OrientationRequested.PORTRAIT.getValue();
		try {
			OrientationRequested orientationRequested;
			if (orientationRequestedClass == null) {
				orientationRequestedClass = OrientationRequested.class;
			}
			orientationRequested = (OrientationRequested)attribs.get(orientationRequestedClass);
			orientation = orientationRequested.getValue();
		}
		catch (Exception e) {
			return -1;
		}
		if (orientation == OrientationRequested.PORTRAIT.getValue()) {
			return PageFormat.PORTRAIT;
		}
		if (orientation == OrientationRequested.LANDSCAPE.getValue()) {
			return PageFormat.LANDSCAPE;
		}
		if (orientation == OrientationRequested.REVERSE_LANDSCAPE.getValue()) {
			return PageFormat.REVERSE_LANDSCAPE;
		}
		return PageFormat.PORTRAIT;
	}

	/**
	 * Returns inches times PPI72, so 8.5 by 11 inch media gives 612 by 792 points at 72 points per
	 * inch. A null MediaSize throws inside the try, which returns -1.
	 */
	private double paperWidthFromAttributes(PrintRequestAttributeSet attribs) {
		// returns -1 if no MediaSize can be determined from the attributes
		MediaSize mediaSize = mediaSizeFromAttributes(attribs);
		try {
			return PPI72 * mediaSize.getX(MediaSize.INCH);
		}
		catch (Exception e) {
			return -1;
		}
	}

	private double paperHeightFromAttributes(PrintRequestAttributeSet attribs) {
		// returns -1 if no MediaSize can be determined from the attributes
		MediaSize mediaSize = mediaSizeFromAttributes(attribs);
		try {
			return PPI72 * mediaSize.getY(MediaSize.INCH);
		}
		catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Media can be a MediaSizeName, MediaTray or MediaName. Anything but a MediaSizeName fails the
	 * cast, and the swallowed exception leaves null, as does a name with no defined size.
	 */
	private MediaSize mediaSizeFromAttributes(PrintRequestAttributeSet attribs) {
		// returns null if no MediaSize can be determined
		MediaSize mediaSize = null;
		try {
			Media media;
			if (mediaClass == null) {
				mediaClass = Media.class;
			}
			media = (Media)attribs.get(mediaClass);
			if (media != null) {
				mediaSize = MediaSize.getMediaSizeForName((MediaSizeName)media);
			}
		}
		catch (Exception e) {}
		return mediaSize;
	}

	/**
	 * These four readers differ only in the coordinate they take. Each returns -1 when the set has
	 * no MediaPrintableArea, and otherwise converts inches to points.
	 */
	private double printableX(PrintRequestAttributeSet attribs) {
		try {
			MediaPrintableArea printableArea;
			if (mediaPrintableAreaClass == null) {
				mediaPrintableAreaClass = MediaPrintableArea.class;
			}
			printableArea = (MediaPrintableArea)attribs.get(mediaPrintableAreaClass);
			return printableArea.getX(MediaPrintableArea.INCH) * PPI72;
		}
		catch (Exception e) {
			return -1;
		}
	}

	private double printableY(PrintRequestAttributeSet attribs) {
		try {
			MediaPrintableArea printableArea;
			if (mediaPrintableAreaClass == null) {
				mediaPrintableAreaClass = MediaPrintableArea.class;
			}
			printableArea = (MediaPrintableArea)attribs.get(mediaPrintableAreaClass);
			return printableArea.getY(MediaPrintableArea.INCH) * PPI72;
		}
		catch (Exception e) {
			return -1;
		}
	}

	private double printableWidth(PrintRequestAttributeSet attribs) {
		try {
			MediaPrintableArea printableArea;
			if (mediaPrintableAreaClass == null) {
				mediaPrintableAreaClass = MediaPrintableArea.class;
			}
			printableArea = (MediaPrintableArea)attribs.get(mediaPrintableAreaClass);
			return printableArea.getWidth(MediaPrintableArea.INCH) * PPI72;
		}
		catch (Exception e) {
			return -1;
		}
	}

	private double printableHeight(PrintRequestAttributeSet attribs) {
		try {
			MediaPrintableArea printableArea;
			if (mediaPrintableAreaClass == null) {
				mediaPrintableAreaClass = MediaPrintableArea.class;
			}
			printableArea = (MediaPrintableArea)attribs.get(mediaPrintableAreaClass);
			return printableArea.getHeight(MediaPrintableArea.INCH) * PPI72;
		}
		catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Set the orientation for new print jobs. Legal values are
	 * PageFormat.PORTRAIT, PageFormat.LANDSCAPE, and PageFormat.REVERSE_LANDSCAPE.
	 * @param orientation Orientation of the paper.
	 */
	public void setOrientation(int orientation) {
		super.setOrientation(orientation);
		// Superclass first, then the attribute, so later margin calculations read the new
		// orientation from the set.
		setOrientationAttribute(attributes, orientation);
	}

	/**
	 * Set the size of the paper for new print jobs.
	 * @param paperWidth Width of the paper in points (1/72 inch).
	 * @param paperHeight Height of the paper in points (1/72 inch).
	 */
	public void setPaperSize(double paperWidth, double paperHeight) {
		super.setPaperSize(paperWidth, paperHeight);
		// setPaperSizeAttribute keeps any existing printable area's margins, adjusted for the new
		// size.
		setPaperSizeAttribute(attributes, paperWidth, paperHeight);
	}

	/**
	 * Set the left margin for new print jobs.
	 * @param leftMargin Length of the left margin.
	 */
	public void setLeftMargin(double leftMargin) {
		super.setLeftMargin(leftMargin);
		// setMarginsAttribute treats its arguments as inches, so here the new margin and the three
		// values from the getters are used as inches.
		setMarginsAttribute(attributes, leftMargin, getRightMargin(), getTopMargin(),
			getBottomMargin());
	}

	/**
	 * Set the right margin for new print jobs.
	 * @param rightMargin Length of the right margin.
	 */
	public void setRightMargin(double rightMargin) {
		super.setRightMargin(rightMargin);
		setMarginsAttribute(attributes, getLeftMargin(), rightMargin, getTopMargin(),
			getBottomMargin());
	}

	/**
	 * Set the top margin for new print jobs.
	 * @param topMargin Length of the top margin.
	 */
	public void setTopMargin(double topMargin) {
		super.setTopMargin(topMargin);
		setMarginsAttribute(attributes, getLeftMargin(), getRightMargin(), topMargin,
			getBottomMargin());
	}

	/**
	 * Set the bottom margin for new print jobs.
	 * @param bottomMargin Length of the bottom margin.
	 */
	public void setBottomMargin(double bottomMargin) {
		super.setBottomMargin(bottomMargin);
		setMarginsAttribute(attributes, getLeftMargin(), getRightMargin(), getTopMargin(),
			bottomMargin);
	}

	/**
	 * Set the page format for new print jobs.
	 * @param pageFormat PageFormat describing the default page format, for example A4
	 *		portrait or letter landscape.
	 */
	public void setPageFormat(PageFormat pageFormat) {
		super.setPageFormat(pageFormat);
		// setPrintRequestAttributeSet also reaches this method, so the set it just derived the
		// format from is rewritten in normalised form.
		copyPageFormatToAttributes(attributes, pageFormat);
	}

	/**
	 * Order matters: setMarginsAttribute reads orientation and media size from the same set, so
	 * both must be written first. Margins come in points and are divided by PPI72. Example: 612
	 * wide, imageable x 72, width 468 gives a right margin of 72 points, which is 1 inch.
	 */
	private void copyPageFormatToAttributes(PrintRequestAttributeSet attribs, PageFormat pageFormat)
	{
		// margins are passed on in inches
		setOrientationAttribute(attribs, pageFormat.getOrientation());
		Paper paper = pageFormat.getPaper();
		setPaperSizeAttribute(attribs, paper.getWidth(), paper.getHeight());
		double leftMargin = pageFormat.getImageableX();
		double topMargin = pageFormat.getImageableY();
		double rightMargin =
			pageFormat.getWidth() - pageFormat.getImageableWidth() - leftMargin;
		double bottomMargin =
			pageFormat.getHeight() - pageFormat.getImageableHeight() - topMargin;
		setMarginsAttribute(attribs, leftMargin / PPI72, rightMargin / PPI72,
			topMargin / PPI72, bottomMargin / PPI72);
	}

	/**
	 * A set holds one value per attribute category, so each add replaces any earlier orientation.
	 * Any value other than the two landscape forms falls through to portrait.
	 */
	private void setOrientationAttribute(PrintRequestAttributeSet attribs, int orientation) {
		if (orientation == PageFormat.LANDSCAPE) {
			attribs.add(OrientationRequested.LANDSCAPE);
			if (J2Printer.branchFlag == 0) {
				return;
			}
		}
		if (orientation == PageFormat.REVERSE_LANDSCAPE) {
			attribs.add(OrientationRequested.REVERSE_LANDSCAPE);
			if (J2Printer.branchFlag == 0) {
				return;
			}
		}
		// default ORIENTATION_PORTRAIT
		attribs.add(OrientationRequested.PORTRAIT);
	}

	/**
	 * Reads the old paper size before the media is replaced, because the old right and bottom
	 * margins are needed afterwards.
	 */
	private void setPaperSizeAttribute(PrintRequestAttributeSet attribs,
		double paperWidth, double paperHeight)
	{
		double oldPaperWidth = paperWidthFromAttributes(attribs);
		double oldPaperHeight = paperHeightFromAttributes(attribs);

		// findMedia picks the standard size name closest to the requested size, which may not
		// match it exactly.
		attribs.add(MediaSize.findMedia((float)(paperWidth / PPI72), (float)(paperHeight / PPI72), MediaSize.INCH));

		// fix MediaPrintableArea, if it exists (otherwise adding one is unwanted)
		double x = printableX(attribs);
		// With no printable area in the set the method stops, so none is added.
		if (x < 0) { return; }
		double y = printableY(attribs);
		if (y < 0) { return; }
		double w = printableWidth(attribs);
		if (w < 0) { return; }
		double h = printableHeight(attribs);
		if (h < 0) { return; }

		// if old paper size cannot be determined, fit the printable area into the given size
		boolean oldSizeUnknown = oldPaperWidth < 0 || oldPaperHeight < 0;
		if (oldSizeUnknown) {
			w = Math.min(w, paperWidth - x);
			h = Math.min(h, paperHeight - y);
		}
		if (!oldSizeUnknown || J2Printer.branchFlag != 0) {
			double oldRightMargin = oldPaperWidth - w - x;
			double oldBottomMargin = oldPaperHeight - h - y;
			w = paperWidth - x - oldRightMargin;
			h = paperHeight - y - oldBottomMargin;
		}
		// MediaPrintableArea throws IllegalArgumentException when width or height is zero or less,
		// as happens when the margins are as large as the paper.
		MediaPrintableArea printableArea = new MediaPrintableArea(
			(float)((x) / PPI72), (float)((y) / PPI72), (float)(w / PPI72), (float)(h / PPI72), MediaPrintableArea.INCH);
		attribs.add(printableArea);
	}

	private void setMarginsAttribute(PrintRequestAttributeSet attribs,
		double leftMargin, double rightMargin, double topMargin, double bottomMargin)
	{
		// Width and height come from the same MediaSize, so testing the width alone detects a
		// missing size.
		double oldPaperWidth = paperWidthFromAttributes(attribs);
		double oldPaperHeight = paperHeightFromAttributes(attribs);
		if (oldPaperWidth < 0) {
			// if old settings unknown, use Defaults settings instead
			oldPaperWidth = getPaperWidth();
			oldPaperHeight = getPaperHeight();
		}
		// convert margins from inches to points (1/72")
		leftMargin = leftMargin * PPI72;
		topMargin = topMargin * PPI72;
		rightMargin = rightMargin * PPI72;
		bottomMargin = bottomMargin * PPI72;
		// Portrait case: Letter with 1 inch margins gives x 72, y 72, w 612 - 72 - 72 = 468, h 792
		// - 72 - 72 = 648 points, stored as 1, 1, 6.5 and 9 inches.
		double x = leftMargin;
		double y = topMargin;
		double w = oldPaperWidth - x - rightMargin;
		double h = oldPaperHeight - y - bottomMargin;

		int orientation = orientationFromAttributes(attribs);
		if (orientation < 0) {
			orientation = getOrientation();
		}
		// landscape orientation
		if (orientation == PageFormat.LANDSCAPE) {
			x = topMargin;
			y = rightMargin;
			w = oldPaperWidth - x - bottomMargin;
			h = oldPaperHeight - y - leftMargin;
		}
		// reverse landscape orientation
		if (orientation == PageFormat.REVERSE_LANDSCAPE) {
			x = bottomMargin;
			y = leftMargin;
			w = oldPaperWidth - x - topMargin;
			h = oldPaperHeight - y - rightMargin;
		}

		MediaPrintableArea printableArea = new MediaPrintableArea(
			(float)((x) / PPI72), (float)((y) / PPI72), (float)(w / PPI72), (float)(h / PPI72), MediaPrintableArea.INCH);

		attribs.add(printableArea);
	}

	/**
	 * Determines whether cross-platform dialogs should be used.
	 * @param newSetting boolean
	 */
	public void setCrossPlatformDialogs(boolean newSetting) {
		// Fires a change on every call, even when the value is the same; the getter is
		// synchronized but this setter is not.
		crossPlatformDialogs = newSetting;
		fire(decryptString(""));
	}

	/**
	 * Determines whether cross-platform dialogs should be used.
	 * @return boolean
	 */
	public synchronized boolean isCrossPlatformDialogs() {
		return crossPlatformDialogs;
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
	 * so callers need not catch it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Lets static callers apply a print service through the private helper, with the same
	 * RuntimeException wrapping.
	 */
	static void forwardPrintService(J2Printer14 printer, PrinterJob printerJob, PrintService printService) {
		printer.applyPrintService(printerJob, printService);
	}

	/**
	 * XORs each character with one of five values picked by its position mod 5, restarting the
	 * cycle every five characters. Since XOR undoes itself, applying it twice gives back the
	 * input.
	 */
	private static String decryptString(String cryptext)  {
		char[] chars = cryptext.toCharArray();
		int len = chars.length;
		for (int i=0; i<len; i+= 1)  {
			int key;

			switch(i % 5)  {
				case 0 : key = 66; break;
				case 1 : key = 70; break;
				case 2 : key = 117; break;
				case 3 : key = 29; break;
				default : key = 21; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars);
	}
}
