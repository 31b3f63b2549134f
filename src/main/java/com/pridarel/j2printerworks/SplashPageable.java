package com.pridarel.j2printerworks;

import java.awt.Font;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import javax.swing.ImageIcon;

class SplashPageable implements Pageable
{
    static Font titleFont = new Font(decodeText(""), Font.ITALIC, 16);
    static Font subtitleFont = new Font(decodeText(""), Font.PLAIN, 14);

    /**
     * Returns the number of pages in this pageable.
     *
     * @return  An integer representing the number of pages.
     */
    public int getNumberOfPages(){
        return 1;
    }

    /**
     * Returns the PageFormat of the page specified by pageIndex.
     *
     * @param pageIndex The zero based index of the requested page.
     * @return          The PageFormat object describing the pages imageable area.
     */
    public PageFormat getPageFormat(int pageIndex){
        return Defaults.defaults.createPageFormat();
    }

    /**
     * Returns the <code>Printable</code> instance responsible for
     * rendering the page specified by pageIndex.
     *
     * @param pageIndex The zero based index of the requested page.
     * @return          The <code>Printable</code> that renders the page.
     */
    public Printable getPrintable(int pageIndex){
        return new SplashPrintable(this, pageIndex);
    }

    private Image loadImage(String name){
        try{
          Image img=null;
          img = new ImageIcon(getClass().getResource(name)).getImage();
          return img;
        } catch(Exception _ex){
          return null;
        }
    }

    static Image loadImageFrom(SplashPageable owner, String s){
        return owner.loadImage(s);
    }

    private static String decodeText(String s) {
    // XORs each char with a key that rotates over five values
    char c[]=s.toCharArray();
    int len=c.length;
    for (int i=0; i<len; i++){
      switch (i%5){
        case 0:c[i]^=(char)116; break;
        case 1:c[i]^=(char)125; break;
        case 2:c[i]^=(char)77; break;
        case 3:c[i]^=(char)44; break;
        default:c[i]^=(char)108; break;
      }
    }
    return new String(c);

    }
}
