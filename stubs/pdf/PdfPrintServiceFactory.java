/*
 * Renders each page of a Pageable into an RGB image at two pixels per point and writes these
 * images as whole-page pictures into a PDF with PDFBox, behind the javax.print factory, service
 * and job interfaces. Rendering stops at the first page that the Printable does not report as
 * existing.
 */
package pdf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.ServiceUIFactory;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintJobAttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

/**
 * Stand-in PDF stream print service, which the JDK does not have: found
 * through META-INF/services like any StreamPrintServiceFactory, it renders
 * each page of a Pageable to an image and writes the pages into a PDF
 * with Apache PDFBox.
 */
public class PdfPrintServiceFactory extends StreamPrintServiceFactory {
    private static final String PDF = DocFlavor.BYTE_ARRAY.PDF.getMimeType();
    private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PAGEABLE };
    private static final double RESOLUTION = 2.0; // image pixels per point

    public String getOutputFormat() {
        return PDF;
    }

    public DocFlavor[] getSupportedDocFlavors() {
        return FLAVORS.clone();
    }

    public StreamPrintService getPrintService(OutputStream out) {
        return new Service(out);
    }

    static void writePdf(Pageable pageable, OutputStream out) throws IOException, PrinterException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < pageable.getNumberOfPages(); i++) {
                PageFormat format = pageable.getPageFormat(i);
                BufferedImage image = new BufferedImage((int) Math.ceil(format.getWidth() * RESOLUTION),
                        (int) Math.ceil(format.getHeight() * RESOLUTION), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.white);
                g.fillRect(0, 0, image.getWidth(), image.getHeight());
                g.scale(RESOLUTION, RESOLUTION);
                int status = pageable.getPrintable(i).print(g, format, i);
                g.dispose();
                if (status != Printable.PAGE_EXISTS) {
                    break;
                }
                PDPage page = new PDPage(new PDRectangle((float) format.getWidth(), (float) format.getHeight()));
                document.addPage(page);
                PDImageXObject pdfImage = LosslessFactory.createFromImage(document, image);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.drawImage(pdfImage, 0, 0, page.getMediaBox().getWidth(), page.getMediaBox().getHeight());
                }
            }
            document.save(out);
        }
    }

    static class Service extends StreamPrintService {

        Service(OutputStream out) {
            super(out);
        }

        public String getOutputFormat() {
            return PDF;
        }

        public String getName() {
            return "PDF file";
        }

        public DocPrintJob createPrintJob() {
            return new Job(this);
        }

        public DocFlavor[] getSupportedDocFlavors() {
            return FLAVORS.clone();
        }

        public boolean isDocFlavorSupported(DocFlavor flavor) {
            return FLAVORS[0].equals(flavor);
        }

        public void addPrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        public void removePrintServiceAttributeListener(PrintServiceAttributeListener listener) {
        }

        public PrintServiceAttributeSet getAttributes() {
            return new HashPrintServiceAttributeSet();
        }

        public <T extends PrintServiceAttribute> T getAttribute(Class<T> category) {
            return null;
        }

        public Class<?>[] getSupportedAttributeCategories() {
            return new Class<?>[0];
        }

        public boolean isAttributeCategorySupported(Class<? extends Attribute> category) {
            return false;
        }

        public Object getDefaultAttributeValue(Class<? extends Attribute> category) {
            return null;
        }

        public Object getSupportedAttributeValues(Class<? extends Attribute> category, DocFlavor flavor,
                AttributeSet attributes) {
            return null;
        }

        public boolean isAttributeValueSupported(Attribute attribute, DocFlavor flavor, AttributeSet attributes) {
            return false;
        }

        public AttributeSet getUnsupportedAttributes(DocFlavor flavor, AttributeSet attributes) {
            return null;
        }

        public ServiceUIFactory getServiceUIFactory() {
            return null;
        }
    }

    static class Job implements DocPrintJob {
        private final Service service;

        Job(Service service) {
            this.service = service;
        }

        public javax.print.PrintService getPrintService() {
            return service;
        }

        public PrintJobAttributeSet getAttributes() {
            return new HashPrintJobAttributeSet();
        }

        /**
         * Listeners are ignored, so no print job events are ever delivered, unlike the JDK's own
         * stream print jobs, which report events such as the job completing.
         */
        public void addPrintJobListener(PrintJobListener listener) {
        }

        public void removePrintJobListener(PrintJobListener listener) {
        }

        public void addPrintJobAttributeListener(PrintJobAttributeListener listener, PrintJobAttributeSet attributes) {
        }

        public void removePrintJobAttributeListener(PrintJobAttributeListener listener) {
        }

        /**
         * The request attributes are ignored and the flavor is not checked. Print data that is not
         * a Pageable ends in a ClassCastException, rather than the PrintException that DocPrintJob
         * specifies for an unsupported flavor.
         */
        public void print(Doc doc, PrintRequestAttributeSet attributes) throws PrintException {
            try {
                writePdf((Pageable) doc.getPrintData(), service.getOutputStream());
            } catch (IOException | PrinterException e) {
                throw new PrintException(e);
            }
        }
    }
}
