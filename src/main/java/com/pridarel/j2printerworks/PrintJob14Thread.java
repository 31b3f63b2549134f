/*
 * Runs one print job on its own thread for a J2Printer14: it sets the job's print service,
 * optionally shows a print dialog, then prints. Both the dialog and the printing run inside
 * Defaults.lock after Defaults.initPaperFromJob re-reads the job's paper. The owner supplies
 * copies and the dialog settings, and receives the dialog answer. Its printing flag and page
 * number are cleared after a normal run and before a PrinterException is rethrown.
 */
package com.pridarel.j2printerworks;

import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;

class PrintJob14Thread extends Thread
{
    private final J2Printer14 owner;

    PrintJob14Thread(J2Printer14 owner, J2Printer14 printer, PrinterJob printerJob, Pageable pageable, javax.print.attribute.PrintRequestAttributeSet attributes)
    {
        this.owner = owner;
        this.printer = printer;
        this.printerJob = printerJob;
        this.pageable = pageable;
        this.attributes = attributes;
    }

    public void run()
    {
        int i = J2Printer.branchFlag;
        J2Printer14.forwardPrintService(owner, printerJob, owner.getPrinterJob().getPrintService());

        boolean okToPrint = true;
        // With zero copies or an empty pageable, the dialog and printing are both skipped, but the
        // owner is still reset at the end.
        if( (owner.getNumberOfCopies() > 0) && (pageable.getNumberOfPages() > 0)) {
          try {
            if(owner.isPrintDialogUsed()) {
              // hold the page layout lock while the dialog is shown
              synchronized (Defaults.lock) {
                Defaults.initPaperFromJob(printerJob);
                if(owner.isCrossPlatformDialogs()) {
                  // The cross-platform dialog edits the attribute set in place. On acceptance the
                  // attributes are stored on the owner, the paper is re-read, and the owner's
                  // current pageable is wrapped in a GuardedPageable.
                  okToPrint = printerJob.printDialog(attributes);
                  if(okToPrint) {
                    owner.setPrintRequestAttributeSet(attributes);
                    Defaults.initPaperFromJob(printerJob);
                    printerJob.setPageable(new GuardedPageable(printer, owner.getPageable()));
                    if (i != 0) {
                       okToPrint = printerJob.printDialog();
                    }
                  }
                } else okToPrint = printerJob.printDialog();
              }
              // The answer is reported only when a dialog was shown. Without a dialog, okToPrint
              // stays true.
              owner.setPrintDialogResponse(okToPrint);
              Thread.currentThread().yield(); // give other threads a chance to grab lock
            }
            if(okToPrint) {
                    // hold the page layout lock while printing
                    synchronized (Defaults.lock) {
                      Defaults.initPaperFromJob(printerJob);
                      if (owner.isCrossPlatformDialogs()) {
                        // Printing with the attribute set applies the choices made in the
                        // cross-platform dialog, such as copies.
                        printerJob.print(attributes);
                        if (i != 0) {
                          printerJob.print();
                        }
                      } else {
                        printerJob.print();
                      }
                    }
            }
          }
          catch (PrinterException printerexception) {
                // The owner is reset before the failure is wrapped in a RuntimeException, so its
                // printing state is cleared even though the thread ends abnormally.
                owner.setPrinting(false);
                owner.setPageBeingPrinted(0);
                throw new RuntimeException(decodeText("")+printerexception.getMessage()+decodeText(""));
          }
        }
        owner.setPrinting(false);
        owner.setPageBeingPrinted(0);
    }

    private static String decodeText(String s) {
    // XORs each char with a key that rotates over five values
    char c[]=s.toCharArray();
    int len=c.length;
    for (int i=0; i<len; i++){
      switch (i%5){
      case 0:c[i]^=(char)109; break;
      case 1:c[i]^=(char)54; break;
      case 2:c[i]^=(char)31; break;
      case 3:c[i]^=(char)102; break;
      default:c[i]^=(char)89; break;
      }
    }
    return new String(c);

    }

    J2Printer14 printer;
    PrinterJob printerJob;
    PrintRequestAttributeSet attributes;
    Pageable pageable;
}
