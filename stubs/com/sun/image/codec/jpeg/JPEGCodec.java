package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the JPEG codec that is gone from the JDK: only what
 * J2Printer.saveImageToJPEG calls, handing on to javax.imageio.
 */
public class JPEGCodec {

    public static Encoder createJPEGEncoder(OutputStream out) {
        return new Encoder(out);
    }

    /** Writes images as JPEG to its stream. */
    public static class Encoder {
        private final OutputStream out;

        Encoder(OutputStream out) {
            this.out = out;
        }

        public void encode(BufferedImage image) throws IOException {
            if (!ImageIO.write(image, "jpeg", out)) {
                throw new IOException("no JPEG writer for image type " + image.getType());
            }
        }
    }
}
