package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo descriptor for the {@link J2TreePrinter} bean.
 */
public class J2TreePrinterBeanInfo extends SimpleBeanInfo{    
  
    static Class beanClass = null;
           
    /**
     * Gets the property descriptors.
     * @return properties array.
     */
    public PropertyDescriptor[] getPropertyDescriptors(){
        int i = J2Printer.branchFlag;
        String[] s1 = null;
        PropertyDescriptor[] propertydescriptor = null;
        try{
            
            s1 = new String[] {
                decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText("")
            };
           
            propertydescriptor = new PropertyDescriptor[s1.length];
            boolean flag = true;
            if (i != 0) flag = false;
            for(int j=0;flag ? j < s1.length : j<s1.length;j++){
                PropertyDescriptor propertydescriptor1 = new PropertyDescriptor(s1[j], beanClass == null ? (beanClass = J2TreePrinter.class) : beanClass);
                String s3 = s1[j];
                propertydescriptor1.setDisplayName((new StringBuffer()).append(s3.substring(0, 1).toUpperCase()).append(s3.substring(1)).toString());
                propertydescriptor1.setBound(true);
                editor: {
                    if(s1[j].equals(decodeText(""))) {
                        propertydescriptor1.setPropertyEditorClass(horizontalEditorClass == null ? (horizontalEditorClass = loadClass(decodeText(""))) : horizontalEditorClass);
                        if(i == 0) break editor;
                    }
                    if(s1[j].equals(decodeText("")))
                        propertydescriptor1.setPropertyEditorClass(verticalEditorClass == null ? (verticalEditorClass = loadClass(decodeText(""))) : verticalEditorClass);
                }
                propertydescriptor[j] = propertydescriptor1;
            }

            return propertydescriptor;
        } catch(Exception exception){}
        return null;
    }

    /**
     * Gets the BeanInfo of the bean class's superclass.
     * @return BeanInfo.
     */
    public BeanInfo[] getAdditionalBeanInfo(){
        try{
            BeanInfo abeaninfo[] = new BeanInfo[1];
            abeaninfo[0] = Introspector.getBeanInfo((beanClass == null ? (beanClass = J2TreePrinter.class) : beanClass).getSuperclass());
             return abeaninfo;
        } catch(IntrospectionException introspectionexception){
            throw new Error(introspectionexception.toString());
        }
    }

    /**
     * Gets the icon image by type.
     * @return Image.
     */
    public Image getIcon(int i){
        if(i == ICON_MONO_16x16 || i == ICON_COLOR_16x16)
            return loadImage(decodeText(""));
        if(i == ICON_MONO_32x32 || i == ICON_COLOR_32x32)
            return loadImage(decodeText(""));
        else
            return null;
    }

    static Class horizontalEditorClass = null;
    static Class verticalEditorClass = null;

    static Class loadClass(String s){
        try{
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception){
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    private static String decodeText(String s) {
    // XORs each char with a key that rotates over five values
    char c[]=s.toCharArray();
    int len=c.length;
    for (int i=0; i<len;i++){
      switch (i%5){
      case 0:c[i]^=(char)52; break;
      case 1:c[i]^=(char)59; break;
      case 2:c[i]^=(char)63; break;
      case 3:c[i]^=(char)106; break;
      default:c[i]^=(char)64; break;
      }
    }
    return new String(c);

    }
}
