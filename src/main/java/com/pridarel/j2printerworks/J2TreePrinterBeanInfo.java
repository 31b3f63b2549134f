/*
 * Describes the J2TreePrinter bean to JavaBeans introspection. getPropertyDescriptors makes one
 * bound descriptor per decoded name and attaches the horizontal or vertical alignment editor class
 * to two of them. getAdditionalBeanInfo adds the introspected superclass info, and getIcon picks
 * an image by icon size. beanClass and both editor classes are static caches, filled lazily on
 * first use and shared by all instances.
 */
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
        int branch = J2Printer.branchFlag;
        String[] names = null;
        PropertyDescriptor[] descriptors = null;
        try{
            
            names = new String[] {
                decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText(""),
                decodeText("")
            };
           
            descriptors = new PropertyDescriptor[names.length];
            for(int j=0;j < names.length;j++){
                // The PropertyDescriptor constructor throws IntrospectionException when the bean
                // lacks the expected getter or setter. The catch below absorbs it, so the whole
                // method returns null rather than a partial array.
                PropertyDescriptor descriptor = new PropertyDescriptor(names[j], beanClass == null ? (beanClass = J2TreePrinter.class) : beanClass);
                String name = names[j];
                // Only the first char is capitalised, so a name "abc" is shown as "Abc". An empty
                // name makes substring(0, 1) throw, which also ends in null.
                descriptor.setDisplayName((new StringBuffer()).append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString());
                descriptor.setBound(true);
                editor: {
                    if(names[j].equals(decodeText(""))) {
                        descriptor.setPropertyEditorClass(horizontalEditorClass == null ? (horizontalEditorClass = loadClass(decodeText(""))) : horizontalEditorClass);
                        if(branch == 0) break editor;
                    }
                    if(names[j].equals(decodeText("")))
                        descriptor.setPropertyEditorClass(verticalEditorClass == null ? (verticalEditorClass = loadClass(decodeText(""))) : verticalEditorClass);
                }
                descriptors[j] = descriptor;
            }

            return descriptors;
        } catch(Exception exception){}
        return null;
    }

    /**
     * Gets the BeanInfo of the bean class's superclass.
     * @return BeanInfo.
     */
    public BeanInfo[] getAdditionalBeanInfo(){
        try{
            BeanInfo beanInfos[] = new BeanInfo[1];
            // Adds the introspected info of J2TreePrinter's superclass so inherited properties
            // appear too. A failure is rethrown as an unchecked Error instead of being swallowed.
            beanInfos[0] = Introspector.getBeanInfo((beanClass == null ? (beanClass = J2TreePrinter.class) : beanClass).getSuperclass());
             return beanInfos;
        } catch(IntrospectionException e){
            throw new Error(e.toString());
        }
    }

    /**
     * Gets the icon image by type.
     * @return Image.
     */
    public Image getIcon(int i){
        // Mono and colour requests of the same size share one image, and any other icon kind
        // returns null.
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
        } catch(ClassNotFoundException e){
            // NoClassDefFoundError is an Error, not an Exception, so the catch in
            // getPropertyDescriptors does not absorb a missing editor class.
            throw new NoClassDefFoundError(e.getMessage());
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
