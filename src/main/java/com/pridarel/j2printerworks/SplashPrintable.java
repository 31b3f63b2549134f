/*
 * Draws one fixed page: a white background, an optional image just above mid-page, and four
 * horizontally centred text lines below it. The first two lines use SplashPageable.titleFont and
 * the last two subtitleFont, and every string comes from decodeText. It returns PAGE_EXISTS for
 * any pageIndex, so the page count is bounded only by the Pageable.
 */
package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

class SplashPrintable implements Printable
{
    public int print(Graphics g, PageFormat pageFormat, int pageIndex){
        int j = J2Printer.branchFlag;
        // A Graphics that is not a Graphics2D throws ClassCastException here.
        Graphics2D g2d = (Graphics2D)g;

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                             RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setColor(Color.white);
        g2d.fillRect(0, 0, (int)pageFormat.getWidth(), (int)pageFormat.getHeight());

        g2d.setColor(Color.black);

        int thisPageWidth =(int)pageFormat.getWidth();
        int thisPageHeight =(int)pageFormat.getHeight();

        Image image = SplashPageable.loadImageFrom(owner, decodeText(""));
        if (image != null) {
          // The image's bottom edge lands 10 units below mid-page: on a page 792 high with a
          // 100-high image, the top y is 396 - 100 + 10 = 306.
          g2d.drawImage(image, (thisPageWidth-image.getWidth(null))/2,
          thisPageHeight/2-image.getHeight(null)+10, null);
        }
        String strTitle = decodeText("");
        g2d.setFont(SplashPageable.titleFont);
        FontMetrics fmTitle = g2d.getFontMetrics(SplashPageable.titleFont);

        int nStrWidth = fmTitle.stringWidth(strTitle);
        // With a 612-wide page and a 200-wide string, x = (612 - 200) / 2 = 206. A string wider
        // than the page gets a negative x.
        int nCenterX = (thisPageWidth - nStrWidth) / 2;

        // Baselines sit 25, 42, 66 and 81 units below mid-page, starting just under the image's
        // bottom edge at +10.
        g2d.drawString(strTitle, nCenterX, thisPageHeight/2 + 25);

        strTitle = decodeText("");
        nStrWidth = fmTitle.stringWidth(strTitle);
        nCenterX = (thisPageWidth - nStrWidth) / 2;

        g2d.drawString(strTitle, nCenterX, thisPageHeight/2 + 42);

        g2d.setFont(SplashPageable.subtitleFont);
        FontMetrics fmSubtitle = g2d.getFontMetrics(SplashPageable.subtitleFont);
        strTitle = decodeText("");
        nStrWidth = fmSubtitle.stringWidth(strTitle);
        nCenterX = (thisPageWidth - nStrWidth) / 2;

        g2d.drawString(strTitle, nCenterX, thisPageHeight/2 + 66);

        strTitle = decodeText("");
        nStrWidth = fmSubtitle.stringWidth(strTitle);
        nCenterX = (thisPageWidth - nStrWidth) / 2;

        g2d.drawString(strTitle, nCenterX, thisPageHeight/2 + 81);
        // In debug mode, each call to print raises the shared J2Printer.branchFlag by one.
        if (J2Pageable.debugMode) {
            ++j;
            J2Printer.branchFlag = j;
        }
        return PAGE_EXISTS;
    }

    private final SplashPageable owner;

    SplashPrintable(SplashPageable owner, int pageIndex){
        this.owner = owner;
    }

    private static String decodeText(String s) {
    // XORs each char with a key that rotates over five values
    char c[]=s.toCharArray();
    int len=c.length;
    for (int i=0; i<len; i++){
      switch (i%5){
        case 0:c[i]^=(char)108; break;
        case 1:c[i]^=(char)16; break;
        case 2:c[i]^=(char)105; break;
        case 3:c[i]^=(char)66; break;
        default:c[i]^=(char)66; break;
      }
    }
    return new String(c);

    }
}
