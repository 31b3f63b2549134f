/*
 * Describes J2TextPrinter to bean tools. It adds the introspected info of its superclass, builds
 * thirteen bound property descriptors with capitalised display names, attaches the two alignment
 * editors to their properties, and returns icons by size. Property names, editor class names and
 * icon paths all come from decryptString. The Class objects are looked up on first use and cached
 * in static fields.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2TextPrinterBeanInfo extends SimpleBeanInfo {

    public BeanInfo[] getAdditionalBeanInfo()
    {
        // An IntrospectionException is rethrown as an Error, so callers of getAdditionalBeanInfo
        // cannot recover from it as a checked failure.
        try {
            return new BeanInfo[] {
                Introspector.getBeanInfo((printerClass == null
                        ? (printerClass = J2TextPrinter.class) : printerClass).getSuperclass())
                            };
        }
        catch (IntrospectionException ex) {
            throw new Error(ex.toString());
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            String[] pd = {decryptString(""), decryptString(""), decryptString(""),
                    decryptString(""), decryptString(""), decryptString(""),
                    decryptString(""), decryptString(""), decryptString(""), decryptString(""),
                    decryptString(""), decryptString(""), decryptString("")};
            PropertyDescriptor[] _pd = new PropertyDescriptor[pd.length];

            for (int x = 0; x < _pd.length; x++) {
                String name = pd[x];

                PropertyDescriptor prop = new PropertyDescriptor(name,
                        printerClass == null ? (printerClass = J2TextPrinter.class) : printerClass);
                // The display name upper-cases the first char, so a property named "gap" is shown
                // as "Gap".
                prop.setDisplayName(new StringBuffer().append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString());

                prop.setBound(true);
                // The labeled block lets the horizontal branch leave before the vertical name
                // check. When J2Printer.branchFlag is nonzero, the second comparison still runs.
                editor: {
                    if (name.equals(decryptString(""))) {
                        prop.setPropertyEditorClass(horizontalEditorClass == null
                                ? (horizontalEditorClass = classForName(decryptString("")))
                                : horizontalEditorClass);

                        if (J2Printer.branchFlag == 0) {
                            break editor;
                        }
                    }
                    if (name.equals(decryptString(""))) {
                        prop.setPropertyEditorClass(verticalEditorClass == null
                                ? (verticalEditorClass = classForName(decryptString("")))
                                : verticalEditorClass);
                    }
                }

                _pd[x] = prop;
            }
            return _pd;
        } catch (Exception ex) {}
        return null;
    }

    /**
     * Both 16x16 kinds share one image and both 32x32 kinds share another; every other kind
     * returns null.
     */
    public Image getIcon(int iconKind)
    {
        if ((iconKind == BeanInfo.ICON_COLOR_16x16) || (iconKind == BeanInfo.ICON_MONO_16x16))
        {
            Image img = loadImage(decryptString(""));
            return img;
        }
        if ((iconKind == BeanInfo.ICON_COLOR_32x32) || (iconKind == BeanInfo.ICON_MONO_32x32))
        {
            Image img = loadImage(decryptString(""));
            return img;
        }
        return null;
    }

    // Classes are looked up by name on first use and cached here
    static Class printerClass;
    static Class horizontalEditorClass;
    static Class verticalEditorClass;

    /**
     * A ClassNotFoundException becomes NoClassDefFoundError. That is an Error, so the catch of
     * Exception in getPropertyDescriptors does not absorb it.
     */
    static Class classForName(String name)
    {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    /**
     * Each char is XORed with the mask char at x % 5, and the output keeps the input's length.
     */
    private static String decryptString(String encoded) {
        char[] carr = encoded.toCharArray();
        char[] carrMask = {' ', '=', ' ', 'O', 'M'};
        for ( int x = 0, len = carr.length; x < len; x++) {
            carr[x] = (char)(carr[x] ^ carrMask[x % 5]);
        }
        return new String(carr);
    }
}
