/*
 * A JavaBeans property editor that holds an int and offers three tags built once in the
 * constructor. setAsText turns a tag's position into the stored number and notifies listeners. The
 * get methods box the number or render it as decimal text.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor extends PropertyEditorSupport {
    protected int val;
    String[] tags;
    private final J2TablePrinterBeanInfo beanInfo;


    // a builder tool makes the editor with no BeanInfo
    public J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor() {
        this(null);
    }

    public J2TablePrinterBeanInfo$HorizontalAlignmentPropertyEditor(J2TablePrinterBeanInfo beanInfo) {
        this.beanInfo = beanInfo;
        this.val = 0;
        this.tags = new String[]{decodeText(""), decodeText(""), decodeText("")
        };
    }

    public void setValue(Object obj) {
        // Throws NullPointerException on null and ClassCastException on any non-Integer, without
        // firing a change event.
        this.val = ((Integer) obj).intValue();
    }

    public Object getValue() {
        return new Integer(this.val);
    }

    public String getAsText() {
        return new Integer(this.val).toString();
    }

    public void setAsText(String str) {
        for (int i = 0; ; i++) {
            if (!(i < this.tags.length)) break;
            // The stored value is the index minus one, so the three tags give -1, 0 and 1. A null
            // str throws NullPointerException, and text matching no tag still fires a change with
            // val kept.
            if (str.equals(this.tags[i])) this.val = (i - 1);
        }
        this.firePropertyChange();
    }

    public String[] getTags() {
        return this.tags;
    }

    public String getJavaInitializationString() {
        return new StringBuffer().append("").append(this.getAsText()).append("").toString();
    }

    // XOR-decodes an obfuscated string literal with a five-value repeating key
    private static String decodeText(String text) {
        final char[] value = text.toCharArray();
        final int count = value.length;
        for (int i = 0; i < count; i++) {
            value[i] ^= new int[]{63,
                    46,
                    78,
                    94,
                    33}[i % 5];
        }
        return new String(value);
    }
}
