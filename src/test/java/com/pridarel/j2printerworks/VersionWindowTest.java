package com.pridarel.j2printerworks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class VersionWindowTest {

    /** Runs the program in its own JVM: the version window shows, and closing it ends the program. */
    @Test
    void closingTheVersionWindowEndsTheProgram() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), VersionWindowTest.class.getName())
                .inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS), "program still running");
        assertEquals(0, p.exitValue());
    }

    /** Every class of the library initialises: no hidden property or class name stops it. */
    @Test
    void everyClassLoads() throws Exception {
        File dir = new File(J2Printer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        int n = 0;
        for (String name : new File(dir, "com/pridarel/j2printerworks").list()) {
            if (name.endsWith(".class")) {
                Class.forName("com.pridarel.j2printerworks." + name.substring(0, name.length() - 6));
                n++;
            }
        }
        assertTrue(n > 50, "classes: " + n);
    }

    // in the child JVM: start the program, wait for its window, close it
    public static void main(String[] args) throws Exception {
        J2Printer.main(args);
        Frame frame = null;
        for (int i = 0; i < 100 && frame == null; i++) {
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing()) {
                    frame = f;
                }
            }
            Thread.sleep(100);
        }
        if (frame == null) {
            System.exit(2);
        }
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        Thread.sleep(10000);
        System.exit(3); // closing did not end the program
    }
}
