/*
 * Prints a J2Printer's pages through the Java Web Start print service instead of a PrinterJob. The
 * constructor looks up the service and sizes the paper from the service's default page. The
 * service is cached in a static field that all instances share. printNow prints on the calling
 * thread, while printInBackground starts a WebStartPrintThread, and cancelPrinting stops that
 * thread and resets the printing state. The PrinterJob, job name, copies and print-dialog setters
 * do nothing, and their getters return fixed values.
 */
package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;

import javax.jnlp.PrintService;
import javax.jnlp.ServiceManager;
import javax.jnlp.UnavailableServiceException;

/** This variant of J2Printer prints through the Java Web Start (JNLP) print service. */

public class J2PrinterWebStart extends J2Printer{

    /**
     * Static, so once lookupPrintService fills it, every instance reuses the same service.
     */
    private static PrintService printService = null;
    private WebStartPrintThread printThread = null;

    public J2PrinterWebStart(){
	this("");
    }
    
    public J2PrinterWebStart(String filter){
	super(filter, true);
	// If the service is unavailable, lookupPrintService throws a RuntimeException, so construction
	// fails.
	printService = lookupPrintService();
	if (printService != null) {
	    PageFormat pf = printService.getDefaultPage();
	    setPaperSize(pf.getWidth(), pf.getHeight());
	    Defaults.initPaperFromJob((PrinterJob) null);
	}
    }
    
    /**
     * Returns the cached service when there is one. Otherwise it asks ServiceManager and caches
     * the result; on failure it resets the cache to null and rethrows as RuntimeException.
     */
    private PrintService lookupPrintService(){
	if (printService != null)
	    return printService;
	try{
	    printService = 
		(PrintService)ServiceManager.lookup(PrintService.class.getName());
	}catch(UnavailableServiceException e){
	    printService = null;
	    throw new RuntimeException(decode("") + e.getMessage() + decode(""));
	}
	return printService;
    }
    
    /**
     * With no pageable, the dialog starts from the shared defaults and its result is stored back
     * there; otherwise the chosen format is set on the pageable.
     */
    PageFormat showPageSetupDialogFor(J2Pageable pageable){
	PageFormat pf = lookupPrintService().showPageFormatDialog(
	    pageable == null ? Defaults.defaults.createPageFormat() : pageable.getPageFormat());
	if (pageable==null) {
	    Defaults.defaults.setPageFormat(pf);
	    return pf;
	}
	pageable.setPageFormat(pf);
	return pf;
    }
    
    void printNow(){
	Point loc = getLocation();
	Dimension screen =  Toolkit.getDefaultToolkit().getScreenSize();
	// Moves the component to the bottom-right screen corner while printing; both return paths
	// below restore loc.
	setLocation(screen.width-1, screen.height-1);
	
	PrintService service = lookupPrintService();
	Pageable pageable = getPageable();
	Pageable guardedPageable = new GuardedPageable(this, pageable);
	// An empty job skips the service call but still clears the printing flag.
	if (guardedPageable.getNumberOfPages()==0) {
	    setLocation(loc);
	    setPrinting(false);
	    return;
	}
	// Holding Defaults.lock serializes this print with other code that locks it.
	synchronized(Defaults.lock){
	    service.print(guardedPageable);
	}
	setLocation(loc);
	repaint();
	setPrinting(false);
	setPageBeingPrinted(0);
    }
    
    public void cancelPrinting(){
	if (printThread!=null){
	    printThread.stop();
	    printThread = null;
	    // the stopped thread no longer ends the printing state itself
	    setPrinting(false);
	    setPageBeingPrinted(0);
	}
    }
    
    void printInBackground(){
	Point loc = getLocation();
	Dimension screen =  Toolkit.getDefaultToolkit().getScreenSize();
	setLocation(screen.width-1, screen.height-1);
	try{
	    printThread = new WebStartPrintThread(this, this);
	    printThread.start();
	}catch(Exception e){
	    // A failed start is only logged; the location is restored either way.
	    System.err.println(decode("") + e);
	}
	setLocation(loc);
	repaint();
    }
    
    public void setPrinterJob(PrinterJob printerJob){
	// not supported: the Web Start print service has no PrinterJob
    } 
    
    public synchronized PrinterJob getPrinterJob(){
	return null;
    }
    
    public void setPrintJobName (String printJobName){
	// not supported
    }
    
    public synchronized String getPrintJobName(){
	return null;
    }
    
    public void setNumberOfCopies(int numberOfCopies){
	// not supported
    }
    
    public synchronized int getNumberOfCopies(){
	return 1;
    }
    
    public void setPrintDialogUsed(boolean printDialogUsed){
	// not supported
    }
    
    public synchronized boolean isPrintDialogUsed(){
	return true;
    }
    static PrintService printServiceOf(J2PrinterWebStart j) {
	return j.lookupPrintService();
    }
    static WebStartPrintThread setPrintThread(J2PrinterWebStart j, WebStartPrintThread pt) {
	j.printThread = pt;
	return pt;
    }
    private static String decode(String s) {
	char[] arr = s.toCharArray();
	int s1 = arr.length;
	for(int i = 0; i < s1; i++){
	    arr[i] = (char)(arr[i] ^ "btMI*".charAt(i%5));
	}
	return new String(arr);
    }
}
