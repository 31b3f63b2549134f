package webstart;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.jnlp.PrintService;
import javax.jnlp.ServiceManager;
import javax.jnlp.ServiceManagerStub;
import javax.jnlp.UnavailableServiceException;

/**
 * Stand-in for the Java Web Start client, which is not on these machines:
 * it serves the JNLP PrintService by its name and refuses other names, doing
 * the work through java.awt.print (the page dialog, and printing to the
 * print service of a PrinterJob). install() sets it up as a client would at start.
 */
public class WebStartClient implements ServiceManagerStub, PrintService {

    public static void install() {
        ServiceManager.setServiceManagerStub(new WebStartClient());
    }

    public Object lookup(String name) throws UnavailableServiceException {
        if (!PrintService.class.getName().equals(name)) {
            throw new UnavailableServiceException(name);
        }
        return this;
    }

    public String[] getServiceNames() {
        return new String[] { PrintService.class.getName() };
    }

    public PageFormat getDefaultPage() {
        return PrinterJob.getPrinterJob().defaultPage();
    }

    public PageFormat showPageFormatDialog(PageFormat page) {
        return PrinterJob.getPrinterJob().pageDialog(page);
    }

    public boolean print(Pageable document) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPageable(document);
        return print(job);
    }

    public boolean print(Printable painter) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(painter);
        return print(job);
    }

    private boolean print(PrinterJob job) {
        try {
            job.print();
            return true;
        } catch (PrinterException e) {
            return false;
        }
    }
}
