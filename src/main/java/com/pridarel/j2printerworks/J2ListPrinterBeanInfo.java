/*
 * Describes J2ListPrinter to bean tools by adding the superclass's introspected info, listing
 * eight bound properties with capitalised display names and fitting two of them with the alignment
 * editors, and giving a 16 and a 32 pixel icon.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2ListPrinterBeanInfo extends SimpleBeanInfo {

    /**
     * Filled lazily by the ternaries below, so the class literal is looked up once.
     */
    static Class beanClass;
    static Class horizontalAlignmentEditorClass;
    static Class verticalAlignmentEditorClass;

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            BeanInfo rvalue[] = new BeanInfo[1];
            rvalue[0] = Introspector.getBeanInfo((beanClass == null ? (beanClass = J2ListPrinter.class) : beanClass).getSuperclass());
            return rvalue;
        } catch (IntrospectionException e) {
            // IntrospectionException is rethrown as an Error and so is not caught by callers that
            // catch only Exception.
            throw new Error(e.toString());
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            String[] pnames = { decode(""), decode(""), decode(""),
                decode(""), decode(""),
                decode(""), decode(""), decode("")
            };
            PropertyDescriptor[] result = new PropertyDescriptor[pnames.length];
            for (int i = 0; i < pnames.length; i++) {
                String pname = pnames[i];
                PropertyDescriptor pd = new PropertyDescriptor(pname, (beanClass == null ? (beanClass = J2ListPrinter.class) : beanClass));
                // Capitalises only the first letter, for example "abc" gives "Abc".
                pd.setDisplayName(pname.substring(0, 1).toUpperCase() + pname.substring(1));
                // Marked bound because each setter in J2ListPrinter fires a property change.
                pd.setBound(true);
                if (pname.equals(decode(""))) {
                    // Editor classes are loaded by name once and cached in static fields.
                    pd.setPropertyEditorClass((horizontalAlignmentEditorClass == null
                                                ? (horizontalAlignmentEditorClass = loadClass(decode("")))
                                                    : horizontalAlignmentEditorClass));
                } else if (pname.equals(decode(""))) {
                    pd.setPropertyEditorClass((verticalAlignmentEditorClass == null
                                                    ? (verticalAlignmentEditorClass = loadClass(decode("")))
                                                        : verticalAlignmentEditorClass));
                }
                result[i] = pd;
            }
            return (result);
        } catch (Exception e) {
            // Any failure, such as a name with no matching getter, yields null for all
            // descriptors, and the Introspector then falls back to plain reflection.
            return null;
        }
    }

    public Image getIcon(int iconKind) {
        // Colour and mono requests of one size share the same image; other kinds get null.
        if (iconKind == ICON_COLOR_16x16 || iconKind == ICON_MONO_16x16) {
            Image img = null;
            img = loadImage(decode(""));
            return img;
        } else if (iconKind == ICON_COLOR_32x32 || iconKind == ICON_MONO_32x32) {
            Image img = null;
            img = loadImage(decode(""));
            return img;
        } else {
            return null;
        }
    }

    static Class loadClass( String className ) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turned into an Error, so the catch of Exception in getPropertyDescriptors does not
            // stop it.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static String decode(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0, ll = buf.length; i < ll; i++) {
            buf[i] ^= "\16;(E?".charAt(i % 5);
        }
        return new String(buf);
    }
}
