import java.io.File;

import javax.print.PrintServiceLookup;
import javax.swing.JTable;

import com.pridarel.j2printerworks.HorizontalLine;
import com.pridarel.j2printerworks.J2FlowPrinter;
import com.pridarel.j2printerworks.J2Printer;
import com.pridarel.j2printerworks.J2TablePrinter;
import com.pridarel.j2printerworks.J2TextPrinter;

import printer.FilePrinterLookup;

/**
 * The library's example: a text and a table joined in a flow, shown in the
 * J2Printer print preview. Its Print button prints to the stand-in printer,
 * a PostScript file (the first argument, or example.ps in the temp folder).
 */
public class PreviewExample {

    public static void main(String[] args) throws Exception {
        String psFile = args.length > 0 ? args[0] : new File(System.getProperty("java.io.tmpdir"), "example.ps").getPath();
        PrintServiceLookup.registerServiceProvider(new FilePrinterLookup(psFile));

        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 120; i++) {
            text.append("Line ").append(i).append(" of the example text, which flows over the pages.\n");
        }
        J2TextPrinter textPrinter = new J2TextPrinter(text.toString());

        String[] columns = { "Item", "Quantity", "Price" };
        Object[][] rows = new Object[60][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[] { "Item " + (i + 1), Integer.valueOf(i % 7 + 1), String.format("%.2f", 1.25 * (i + 1)) };
        }
        J2TablePrinter tablePrinter = new J2TablePrinter(new JTable(rows, columns));

        J2FlowPrinter flow = new J2FlowPrinter();
        flow.addFlowable(textPrinter);
        flow.addFlowable(new HorizontalLine());
        flow.addFlowable(tablePrinter);

        J2Printer printer = new J2Printer();
        printer.setPrintDialogUsed(false);
        printer.setPageable(flow);
        printer.showPrintPreviewDialog();
        while (printer.isPrinting()) { // the Print button prints in the background
            Thread.sleep(100);
        }
        System.exit(0);
    }
}
