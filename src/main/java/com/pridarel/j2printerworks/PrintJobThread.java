/*
 * Runs one print job on a separate thread for a J2Printer, using only the native print dialog.
 * When copies and pages are both positive, it optionally shows the dialog and then prints, each
 * step inside Defaults.lock after re-reading paper from the job. The owner gets the dialog answer
 * and is reset to not printing at page 0 after a normal run or on a PrinterException.
 */
package com.pridarel.j2printerworks;

import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

class PrintJobThread extends Thread
{
      private final J2Printer owner;

      PrintJobThread(J2Printer owner, PrinterJob printerJob, Pageable pageable)
      {
        this.owner = owner;
        this.printerJob = printerJob;
        this.pageable = pageable;
      }

      public void run()
      {
         boolean okToPrint = true;
         if( (owner.getNumberOfCopies() > 0) && (pageable.getNumberOfPages() > 0)) {
           try {
             if(owner.isPrintDialogUsed()) {
               // hold the page layout lock while the dialog is shown
               synchronized (Defaults.lock) {
                 Defaults.initPaperFromJob(printerJob);
                 // A cancelled dialog returns false, which skips printing but still reaches the
                 // reset below.
                 okToPrint = printerJob.printDialog();
               }
               owner.setPrintDialogResponse(okToPrint);
               Thread.currentThread().yield(); // give other threads a chance to grab lock
             }
              if(okToPrint) {
               // hold the page layout lock while printing
                synchronized (Defaults.lock) {
                  // Paper is read again here because the dialog may have changed the job's page
                  // settings, or no dialog ran at all.
                  Defaults.initPaperFromJob(printerJob);
                  printerJob.print();
             }
         }
     }
         catch (PrinterException printerexception) {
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
  case 0:c[i]^=(char)55; break;
  case 1:c[i]^=(char)19; break;
  case 2:c[i]^=(char)11; break;
  case 3:c[i]^=(char)106; break;
  default:c[i]^=(char)92; break;
  }
}
return new String(c);

}

  PrinterJob printerJob;
  Pageable pageable;
}
