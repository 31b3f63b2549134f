package com.pridarel.j2printerworks;

import java.awt.print.Pageable;

import javax.jnlp.PrintService;

/**
 * Prints the pageable of a J2PrinterWebStart through the JNLP print service
 * in the background.
 */
class WebStartPrintThread extends Thread {
    private final J2PrinterWebStart owner;
    private final J2PrinterWebStart printer;

    WebStartPrintThread(J2PrinterWebStart owner, J2PrinterWebStart printer) {
        this.owner = owner;
        this.printer = printer;
    }

    public void run() {
        PrintService service = J2PrinterWebStart.printServiceOf(owner);
        Pageable pageable = new GuardedPageable(printer, owner.getPageable());
        if (pageable.getNumberOfPages() > 0) {
            // hold the page layout lock while printing
            synchronized (Defaults.lock) {
                service.print(pageable);
            }
        }
        owner.setPrinting(false);
        owner.setPageBeingPrinted(0);
        J2PrinterWebStart.setPrintThread(owner, null);
    }
}
