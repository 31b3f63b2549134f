/*
 * Property editor that keeps a vertical alignment as an int and hands it to a builder tool as an
 * Integer, as number text, or by one of three tags.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2ListPrinterBeanInfo$VerticalAlignmentPropertyEditor extends PropertyEditorSupport {
        protected int val;
        String s[];
        private final J2ListPrinterBeanInfo beanInfo;

        // a builder tool makes the editor with no BeanInfo
        public J2ListPrinterBeanInfo$VerticalAlignmentPropertyEditor() {
            this(null);
        }

        public J2ListPrinterBeanInfo$VerticalAlignmentPropertyEditor(J2ListPrinterBeanInfo beanInfo) {
            super();
            this.beanInfo = beanInfo;
            val = 0;
            s = new String[] { decode(""), decode(""), decode("") };
        }

        /**
         * Casts straight to Integer, so a value of another type throws ClassCastException and a
         * null throws NullPointerException.
         */
        public void setValue(Object newValue) {
            val = ((Integer)newValue).intValue();
        }

        public Object getValue() {
            return new Integer( val );
        }

        /**
         * Gives the number, not a tag; for example -1 becomes "-1".
         */
        public String getAsText() {
            return Integer.toString(val);
        }

        public void setAsText(String text) {
            // tag positions map to alignment values -1, 0, 1
            for (int i = 0; i < s.length; i++)
                if (text.equals(s[i]))
                    val = i - 1;
            // Fires even when no tag matched and val kept its old value.
            firePropertyChange();
        }

        public String[] getTags() {
            return s;
        }

        /**
         * The number text is already a valid Java int expression, so it serves as the initializer
         * as is.
         */
        public String getJavaInitializationString() {
            return "" + getAsText() + "";
        }

    /**
     * Each character is XORed with the key character at index i % 5, so applying it twice returns
     * the input.
     */
    private static String decode(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0, ll = buf.length; i < ll; i++) {
            buf[i] ^= "p%`r1".charAt(i % 5);
        }
        return new String(buf);
    }
}
