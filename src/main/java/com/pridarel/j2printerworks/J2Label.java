package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * <p>A label with a plain 10-point font and black text on an opaque
 * white background.  Unless a system property says otherwise, text with
 * certain surrounding markers has those markers replaced.</p>
 */

public class J2Label extends JLabel {

    // the system property is hidden, so it counts as unset
    private static boolean useRawText = false;

    /**
     * Creates a <code>J2Label</code> instance with the specified
     * text, image, and horizontal alignment.
     *
     * @param text  The text to be displayed by the label.
     * @param icon  The image to be displayed by the label.
     * @param horizontalAlignment  One of the following constants
     *           defined in <code>SwingConstants</code>:
     *           <code>LEFT</code>,
     *           <code>CENTER</code>,
     *           <code>RIGHT</code>,
     *           <code>LEADING</code> or
     *           <code>TRAILING</code>.
     */
    public J2Label(String text, Icon icon, int horizontalAlignment) {


        setFont(new Font( decodeString( "" ), Font.PLAIN, 10 ));
        setForeground(Color.black);
        setBackground(Color.white);

        setOpaque(true);

        String newText = text;

        // unless raw text was requested, replace the surrounding markers
        if ( !useRawText ) {
            if ( newText != null && (startsWithMarker( newText, decodeString( "" ) ) ||
                                     startsWithMarker( newText, decodeString( "" ) ) )) {
                newText = decodeString( "" ) + newText.substring( 6, newText.length() - 6 ) +
                          decodeString( "" );
            }
        }
        setText(newText);
        setIcon(icon);
        setHorizontalAlignment(horizontalAlignment);
    }

    public J2Label(String text, int horizontalAlignment) {
        this(text, null, horizontalAlignment);
    }

    public J2Label(String text) {
        this(text, null, LEADING);
    }

    /**
     * Creates a <code>J2Label</code> instance with
     * the specified image and horizontal alignment.
     *
     * @param image   The image to be displayed by the label.
     * @param horizontalAlignment
     *   One of the following constants
     *   defined in <code>SwingConstants</code>:
     *   <code>LEFT</code>,
     *   <code>CENTER</code>,
     *   <code>RIGHT</code>, or
     *   <code>LEADING</code>.
     */
    public J2Label(Icon image, int horizontalAlignment) {
        this("", image, horizontalAlignment);
    }

    /**
     * Creates a <code>J2Label</code> instance with the
     * specified image, centered horizontally.
     *
     * @param image  The image to be displayed by the label.
     */
    public J2Label(Icon image) {
        this("", image, CENTER);
    }

    /**
     * Creates a <code>J2Label</code> instance with
     * no image and with an empty string for the title.
     * The label's contents, once set, will be displayed
     * on the leading edge of the label's display area.
     */
    public J2Label() {
        this("", null, LEADING);
    }

    // an empty (hidden) marker matches nothing
    private static boolean startsWithMarker( String text, String marker ) {
        return marker.length() > 0 && text.startsWith( marker );
    }

    // decodes the XOR-scrambled strings

    private static String decodeString(String s) {
        char[] cc = s.toCharArray();
        int length = cc.length;
        for (int i = 0; i != length; ++i) {
            int cc1 = i;
            int ic = cc[cc1];
            switch (i % 5) {
                case 0:
                    ic ^= 4;
                    break;
                case 1:
                    ic ^= 11;
                    break;
                case 2:
                    ic ^= 15;
                    break;
                case 3:
                    ic ^= 29;
                    break;
                default:
                    ic ^= 80;
            }
            cc[cc1] = (char) ic;
        }
        return new String(cc);
    }

}
