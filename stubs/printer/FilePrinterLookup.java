package printer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * Stand-in printer for machines without one: a print service lookup whose
 * default and only service is the JDK's PostScript stream print service,
 * writing every job to one file (appended, each job a whole PostScript
 * document). Register it with PrintServiceLookup.registerServiceProvider.
 */
public class FilePrinterLookup extends PrintServiceLookup {
    private final PrintService service;

    public FilePrinterLookup(String fileName) throws FileNotFoundException {
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PAGEABLE, DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType());
        service = factories[0].getPrintService(new FileOutputStream(fileName));
    }

    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        if (flavor != null && !service.isDocFlavorSupported(flavor)) {
            return new PrintService[0];
        }
        return new PrintService[] { service };
    }

    public PrintService[] getPrintServices() {
        return new PrintService[] { service };
    }

    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    public PrintService getDefaultPrintService() {
        return service;
    }
}
