package com.pridarel.j2printerworks;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/*
 * Listens to property changes of a J2Printer and dispatches them to
 * overridable callback methods.
 */
public class PrintingEventHandler implements PropertyChangeListener{

    private int currentPage = 0;   //kept across events for pageDone

    public PrintingEventHandler(){
    }

    /**
     * Called when printing starts.
     */
    public void printingStart(){}

    /**
     * Called when printing is done.
     */
    public void printingDone(){}

    /**
     * Called when the user has accepted the print dialog.
     */
    public void printDialogOK(){}

    /**
     * Called when the user has canceled the print dialog.
     */
    public void printDialogCanceled(){}

    /**
     * Called when a page starts printing.
     * @param pg page that is now being printed.
     */
    public void pageStart(int pg){}

    /**
     * Called when a previous page is done printing.
     * @param pg page that is now done printing.
     */
    public void pageDone(int pg){}

    /**
     * Called when the print preview opens.
     */
    public void printPreviewStart(){}

    /**
     * Called when the print preview closes.
     */
    public void printPreviewDone(){}

    /**
     * Watch for changes to printer, and notify handler.
     */
    public void propertyChange(PropertyChangeEvent evt){
        dispatchEvent(evt);
    }

    private void dispatchEvent(PropertyChangeEvent evt) {
        int branchFlagLocal = J2Printer.branchFlag;
        J2Printer printer = (J2Printer)evt.getSource();
        if (evt.getPropertyName().equals(decodeText("")))
            if (printer.isPrintPreviewClosed()) {
                printPreviewDone();
          if(branchFlagLocal != 0) {
            printPreviewStart();
          }
            } else {
                printPreviewStart();
            }
        if (evt.getPropertyName().equals(decodeText("")))
          if (printer.isPrinting()) {
            printingStart();
            if (branchFlagLocal != 0 && printer.isPrintDialogResponse()) printingDone();
      } else {
        if (printer.isPrintDialogResponse()) printingDone();
        }
        if (evt.getPropertyName().equals(decodeText(""))) {
            if (printer.isPrintDialogResponse()) {
                printDialogOK();
                if (branchFlagLocal != 0) printDialogCanceled();
            }
            else printDialogCanceled();
        }
        if (evt.getPropertyName().equals(decodeText("")))
            if (printer.isPrinting()) {
                int nextPage = printer.getPageBeingPrinted();
                if (currentPage > 0) {
                    pageDone(currentPage);
                }
        if (nextPage > 0) {
              pageStart(nextPage);
        }
        currentPage = nextPage;
      }
    }

    private static String decodeText(String s) {
    // XORs each char with a key that rotates over five values
    char c[]=s.toCharArray();
    int len=c.length;
    for (int i=0; i<len; i++){
      switch (i%5){
      case 0:c[i]^=(char)85; break;
      case 1:c[i]^=(char)28; break;
      case 2:c[i]^=(char)89; break;
      case 3:c[i]^=(char)74; break;
      default:c[i]^=(char)54; break;
      }
    }
    return new String(c);

    }
}
