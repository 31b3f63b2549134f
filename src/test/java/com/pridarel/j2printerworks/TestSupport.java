/*
 * Test helpers that send all printing to a temporary PostScript file and read the results back
 * from it, plus polling waits for printing state, windows and the JDK's print dialogs, and pixel
 * checks on rendered pages. The static initializer registers the file-backed print service when
 * the class is first used, so any test that touches TestSupport prints into PRINTER_FILE.
 * installPrinter has an empty body; its effect is the class initialisation that its first call
 * causes. The file collects every job, so tests compare jobsPrinted before and after a print
 * rather than relying on absolute counts.
 */
package com.pridarel.j2printerworks;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.print.PrintServiceLookup;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assertions;

import printer.FilePrinterLookup;

/** Helpers of the tests: the stand-in printer, documents, windows. */
final class TestSupport {
    /**
     * Receives the output of every job through the one stream the registered lookup opened on it,
     * and is deleted when the JVM exits.
     */
    static final File PRINTER_FILE;

    static {
        try {
            PRINTER_FILE = File.createTempFile("j2printerworks-printer", ".ps");
            PRINTER_FILE.deleteOnExit();
            PrintServiceLookup.registerServiceProvider(new FilePrinterLookup(PRINTER_FILE.getPath()));
        } catch (IOException e) {
            // A file that cannot be created aborts class loading, so every test using these
            // helpers fails at once instead of printing nowhere.
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestSupport() {
    }

    /** Registers the stand-in printer (once). */
    static void installPrinter() {
    }

    /** Pages of the last job the stand-in printer received. */
    static int pagesOfLastJob() throws IOException {
        // ISO-8859-1 maps each byte to one char, so ASCII markers can be found whatever else the
        // PostScript holds. The last "%!PS-Adobe" header starts the newest job; with none,
        // lastIndexOf gives -1, Math.max makes it 0, and the whole file is scanned. For example, a
        // file holding jobs of 3 and then 2 pages gives 2.
        String ps = new String(Files.readAllBytes(PRINTER_FILE.toPath()), StandardCharsets.ISO_8859_1);
        return count(ps.substring(Math.max(0, ps.lastIndexOf("%!PS-Adobe"))), "\n%%Page:");
    }

    static int jobsPrinted() throws IOException {
        return count(new String(Files.readAllBytes(PRINTER_FILE.toPath()), StandardCharsets.ISO_8859_1), "%!PS-Adobe");
    }

    static int count(String s, String part) {
        int n = 0;
        // Each search restarts one character after the previous hit, so overlapping matches count
        // as well: count("aaa", "aa") is 2.
        for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    /** Lines of text enough for several pages. */
    static String lines(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            // Each line ends in a newline, so lines(150) yields 150 printed lines and, in the
            // image tests, 150 ink runs.
            sb.append("Line ").append(i).append(" of the test text\n");
        }
        return sb.toString();
    }

    /** Has cancelPrinting called while page 2 is being printed. */
    static void cancelAtPage2(J2Printer printer) {
        // The listener runs on every property change, on whichever thread fires it, and cancels
        // each time it sees page 2, not only the first time.
        printer.addPropertyChangeListener(e -> {
            if (printer.getPageBeingPrinted() == 2) {
                printer.cancelPrinting();
            }
        });
    }

    static void awaitNotPrinting(J2Printer printer) throws InterruptedException {
        // Polls at most 600 times 100 ms, about 60 s, and returns silently on timeout, so callers
        // must check the outcome themselves.
        for (int i = 0; i < 600 && printer.isPrinting(); i++) {
            Thread.sleep(100);
        }
    }

    static <T extends Window> T awaitWindow(Class<T> type) throws InterruptedException {
        // Up to 300 polls of 100 ms, about 30 s, before the AssertionError; the first showing
        // window of the type in Window.getWindows order is returned.
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /**
     * Answers the next print or page dialog of the JDK from another thread: clicks
     * the radio button named choice, if any, then the button named answer.
     */
    static Thread answerDialog(String choice, String answer) {
        Thread t = new Thread(() -> {
            try {
                Window dialog = null;
                // Waits with no time limit. The dialog is matched by the name of the JDK's
                // internal class, and when several match, the last one in getWindows order is
                // used. Being a daemon, this thread cannot keep the JVM alive if no dialog ever
                // appears.
                while (dialog == null) {
                    for (Window w : Window.getWindows()) {
                        if (w.isShowing() && w.getClass().getName().equals("sun.print.ServiceDialog")) {
                            dialog = w;
                        }
                    }
                    Thread.sleep(100);
                }
                Window d = dialog;
                // The clicks run on the event dispatch thread while this thread blocks until they
                // finish. A button that is not found makes findButton return null, and doClick
                // then throws, which ends this thread, not the test.
                onEdt(() -> {
                    if (choice != null) {
                        findButton(d, b -> choice.equals(b.getText())).doClick();
                    }
                    // Requiring a JButton keeps a radio button or toggle with the same text from
                    // being clicked instead.
                    findButton(d, b -> b instanceof JButton && answer.equals(b.getText())).doClick();
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The first button inside c that matches, or null. */
    static AbstractButton findButton(Container c, Predicate<AbstractButton> match) {
        for (Component child : c.getComponents()) {
            // Depth-first in component order: a matching button is returned before its own
            // children are searched, and a button that does not match is still searched as a
            // Container.
            if (child instanceof AbstractButton && match.test((AbstractButton) child)) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = findButton((Container) child, match);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static void awaitPreviewClosed(J2Printer printer) throws InterruptedException {
        // Waits at most about 10 s (100 polls of 100 ms), then asserts, so a preview that is still
        // open fails the test.
        for (int i = 0; i < 100 && !printer.isPrintPreviewClosed(); i++) {
            Thread.sleep(100);
        }
        Assertions.assertTrue(printer.isPrintPreviewClosed());
    }

    /** A dark pixel: ink on the white page. */
    static boolean dark(BufferedImage img, int x, int y) {
        // Only the lowest byte, the blue channel, is tested: pure blue 0x0000ff counts as not
        // dark, while pure red or green counts as dark.
        return (img.getRGB(x, y) & 0xff) < 128;
    }

    static void onEdt(Runnable r) throws Exception {
        // invokeAndWait must not be called on the event dispatch thread itself, and an exception
        // thrown by r comes back wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(r);
    }
}
