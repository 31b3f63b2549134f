/*
 * Lets a bean builder edit an int horizontal alignment property either as an Integer or by
 * choosing one of three tags built once by decodeText in the constructor. getValue, getAsText and
 * getJavaInitializationString all render the current val, while setAsText turns a chosen tag into
 * a number and notifies listeners.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

/**
 * Property editor offering the horizontal alignment tags.
 */
public class J2TreePrinterBeanInfo$HorizontalAlignmentPropertyEditor extends PropertyEditorSupport
    {
        protected int val;
        String[] tags;
        private final J2TreePrinterBeanInfo owner;

        // a builder tool makes the editor with no BeanInfo
        public J2TreePrinterBeanInfo$HorizontalAlignmentPropertyEditor() {
            this(null);
        }

        public J2TreePrinterBeanInfo$HorizontalAlignmentPropertyEditor(J2TreePrinterBeanInfo owner){
            this.owner = owner;
            val = 0;
            tags = (new String[] {
                decodeText(""), decodeText(""), decodeText("")
            });
        }

        public void setValue(Object obj){
            // A non-Integer argument throws ClassCastException and null throws
            // NullPointerException, and any int is accepted without a range check.
            val = ((Integer)obj).intValue();
       }

        public Object getValue(){
            return new Integer(val);
        }

        public String getAsText()
        {
            return (new Integer(val)).toString();
        }

        public void setAsText(String str){
            int branch = J2Printer.branchFlag;
                for(int i=0;i<tags.length;i++){
                    // The tag index is shifted down by one, so indexes 0, 1 and 2 give -1, 0 and
                    // 1. When several tags are equal the last match wins, and text that matches no
                    // tag leaves val unchanged.
                    if(str.equals(tags[i]))
                         val = i - 1;
                }

            do firePropertyChange();
            while(branch != 0);
        }

        public String[] getTags(){
          return tags;
        }


        public String getJavaInitializationString()
        {
            return (new StringBuffer()).append("").append(getAsText()).append("").toString();
        }

        private static String decodeText(String s) {
        // XORs each char with a key that rotates over five values
        char c[]=s.toCharArray();
        int len=c.length;
        // XOR is its own inverse, so running a string through twice returns it unchanged. The
        // length never changes, and index 7 uses the key for 7 % 5 = 2.
        for (int i=0; i<len;i++){
          switch (i%5){
          case 0:c[i]^=(char)14; break;
          case 1:c[i]^=(char)40; break;
          case 2:c[i]^=(char)85; break;
          case 3:c[i]^=(char)98; break;
          default:c[i]^=(char)26; break;
          }
        }
        return new String(c);

        }
    }
