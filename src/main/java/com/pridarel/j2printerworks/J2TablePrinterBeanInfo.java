/*
 * Supplies JavaBeans metadata for J2TablePrinter: introspected superclass info as additional info,
 * one bound property descriptor per name in a fixed list, and icons at two sizes. The bean class
 * and three editor classes are loaded lazily into static fields, which every instance shares.
 * getPropertyDescriptors gives each descriptor a capitalised display name and attaches an editor
 * class, loaded by name, when the property name matches one of three entries. Any Exception during
 * that build makes it return null, not a partial array.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2TablePrinterBeanInfo extends SimpleBeanInfo {
    static Class beanClass;
    static Class propertyEditorClass1;
    static Class propertyEditorClass2;
    static Class propertyEditorClass3;

    public BeanInfo[] getAdditionalBeanInfo() {
        try {
            // Introspecting the superclass lets tools show inherited properties next to the ones
            // listed here. A failure is rethrown as an Error, so callers handle no checked
            // exception.
            return new BeanInfo[]{Introspector.getBeanInfo((beanClass == null ? (beanClass = J2TablePrinter.class) : beanClass).getSuperclass())
            };
        } catch (IntrospectionException e) {
            throw new Error(e.toString());
        }
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        // Decides below whether matching stops at the first editor found.
        final int branchFlag = J2Printer.branchFlag;
        try {
            final String[] names = {decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText(""), decodeText("")
            };
            final PropertyDescriptor[] descriptors = new PropertyDescriptor[names.length];
            for (int i = 0; ; i++) {
                if (!(i < names.length)) {
                    return descriptors;
                }
                final String name = names[i];
                // PropertyDescriptor looks up the getter and setter by name on J2TablePrinter and
                // throws IntrospectionException if they are absent. The catch below turns that
                // into a null result.
                final PropertyDescriptor descriptor = new PropertyDescriptor(name, beanClass == null ? (beanClass = J2TablePrinter.class) : beanClass);
                // Only the first letter is raised, so a name like rowHeight would display as
                // RowHeight.
                descriptor.setDisplayName(new StringBuffer().append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString());
                descriptor.setBound(true);
                _propertyEditor:
                {
                    if (name.equals(decodeText(""))) {
                        descriptor.setPropertyEditorClass(propertyEditorClass1 == null ? (propertyEditorClass1 = classForName(decodeText(""))) : propertyEditorClass1);
                        // When branchFlag is zero, the block ends after the first match. Otherwise
                        // the remaining comparisons still run, and a later match would replace the
                        // editor class set here.
                        if (branchFlag == 0) break _propertyEditor;
                    }
                    if (name.equals(decodeText(""))) {
                        descriptor.setPropertyEditorClass(propertyEditorClass2 == null ? (propertyEditorClass2 = classForName(decodeText(""))) : propertyEditorClass2);
                        if (branchFlag == 0) break _propertyEditor;
                    }
                    if (name.equals(decodeText(""))) {
                        descriptor.setPropertyEditorClass(propertyEditorClass3 == null ? (propertyEditorClass3 = classForName(decodeText(""))) : propertyEditorClass3);
                    }
                }
                descriptors[i] = descriptor;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public Image getIcon(int i) {
        // Mono and color requests of the same size share one image. Any other icon kind returns
        // null, as does a resource that loadImage cannot find.
        return ((i == ICON_MONO_16x16) || (i == ICON_COLOR_16x16)) ? loadImage(decodeText("")
        ) : ((i == ICON_MONO_32x32) || (i == ICON_COLOR_32x32)) ? loadImage(decodeText("")
        ) : null;
    }

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Rethrowing as an Error lets a missing editor class escape getPropertyDescriptors,
            // whose catch handles only Exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key
    private static String decodeText(String text) {
        final char[] value = text.toCharArray();
        final int count = value.length;
        for (int i = 0; i < count; i++) {
            // Characters five positions apart use the same key value. For example, positions 2 and
            // 7 both use 97.
            value[i] ^= new int[]{7,
                    11,
                    97,
                    102,
                    114}[i % 5];
        }
        return new String(value);
    }
}
