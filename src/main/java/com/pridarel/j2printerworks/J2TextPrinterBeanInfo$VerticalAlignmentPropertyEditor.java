/*
 * A JavaBeans property editor for a vertical alignment, built like the horizontal one but with its
 * own tag strings and mask. getTags supplies three tags, setAsText turns the chosen tag into an
 * int and fires a change event, and getValue, getAsText and getJavaInitializationString read the
 * int back.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2TextPrinterBeanInfo$VerticalAlignmentPropertyEditor extends PropertyEditorSupport
    {
        protected int val;
        String[] tags;

        // a builder tool makes the editor with no BeanInfo
        public J2TextPrinterBeanInfo$VerticalAlignmentPropertyEditor()
        {
            this(null);
        }

        public J2TextPrinterBeanInfo$VerticalAlignmentPropertyEditor(J2TextPrinterBeanInfo owner)
        {
            this.owner = owner;
            this.val = 0;

            String[] tags = { decryptString(""), decryptString(""), decryptString("") };
            this.tags = tags;
        }

        /**
         * The value must be a non-null Integer, or the cast or unboxing throws.
         */
        public void setValue(Object value) { val = ((Integer)value).intValue();
        }

        public Object getValue() { return new Integer(val);
        }

        public String getAsText() { return new Integer(val).toString();
        }

        public void setAsText(String str) {
            // The tag at index x sets val to x - 1, giving -1, 0 or 1. Unknown text keeps the old
            // value, yet firePropertyChange still runs.
            for (int x = 0; x < tags.length; x++) {
                if (str.equals(tags[x]))
                    val = (x - 1);
            }
            firePropertyChange();
        }

        public String[] getTags() { return tags;
        }

        public String getJavaInitializationString() {
            return new StringBuffer().append("").append(getAsText()).append("").toString();
        }
        
        /**
         * XORs char x with carrMask[x % 5], so the sixth char reuses the first mask char.
         */
        private static String decryptString(String encoded) {
            char[] carr = encoded.toCharArray();
            char[] carrMask = {']', 'S', 'C', 'u', 15};
            for ( int x = 0, len = carr.length; x < len; x++) {
                carr[x] = (char)(carr[x] ^ carrMask[x % 5]);
            }
            return new String(carr);
        }
        private final J2TextPrinterBeanInfo owner;
    }
