package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * This BeanInfo class defines several Java Bean characteristics for the J2Printer 
 * JavaBean component. In particular, this class provides an image for the toolbox
 * so it is easily identifiable. Further, this class assigns the header style and
 * orientation property editors to some properties. No other customization or 
 * use of this class is needed.
 *
 **/
public class J2PrinterBeanInfo extends SimpleBeanInfo{

     static Class beanClass;
     static Class headerStyleEditorClass;
     static Class orientationEditorClass;
     
    /**
     * Returns an array of BeanInfo objects characterizing the J2Printer JavaBean 
     * component.
     * @return an array of BeanInfo objects characterizing the J2Printer JavaBean 
     * component.
     */
    public BeanInfo[] getAdditionalBeanInfo() {
	try {
	    Class superClass = (beanClass == null?beanClass = J2Printer.class
										:beanClass).getSuperclass();
	    BeanInfo superBeanInfo = Introspector.getBeanInfo(superClass);
	    BeanInfo[] beanInfos = new BeanInfo[1];
	    beanInfos[0] = superBeanInfo;
	    return beanInfos;
	} catch (IntrospectionException ex) {
	    throw new Error(ex.toString());
	}
    }
  	
    /**
     * Returns an array of PropertyDescriptor objects characterizing the J2Printer 
     * JavaBean component.
     * @return an array of PropertyDescriptor objects characterizing the J2Printer 
     * JavaBean component.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
	try {
	    String[] names = {decode(""), decode(""),
			      decode(""), decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""),
			      decode(""), decode(""),
			      decode(""),
			      decode(""), decode(""),
			      decode(""), decode(""),
			      decode(""), decode(""),
			      decode(""),
			      decode(""), decode(""), 
			      decode(""), decode(""), 
			      decode(""), decode(""),
			      decode(""),
			      decode(""),
			      decode(""), decode(""),
			      decode(""), decode("")};
	    PropertyDescriptor[] descs = new PropertyDescriptor[names.length];
	    for (int i = 0; i < names.length; i ++) {
		String name = names[i];
		PropertyDescriptor desc = new PropertyDescriptor(name, 
											beanClass == null?beanClass = J2Printer.class
														:beanClass);
		desc.setDisplayName(name.substring(0, 1).toUpperCase() + name.substring(1));
		desc.setBound(true);
		if (name.equals(decode("")))
		    desc.setPropertyEditorClass(headerStyleEditorClass == null?
						headerStyleEditorClass = loadClass(decode(""))
								    		       :headerStyleEditorClass);
		else if (name.equals(decode("")))
		    desc.setPropertyEditorClass(orientationEditorClass == null?
						orientationEditorClass = loadClass(decode(""))
										  :orientationEditorClass);
		else if (name.equals(decode("")))
		    desc.setPropertyEditorClass(orientationEditorClass == null?
						orientationEditorClass = loadClass(decode(""))
										  :orientationEditorClass);
		descs[i] = desc;
	    }
	    return descs;
	} catch (Exception ex) {
	    return null;
	}
    }
    	
    /**
     * Returns an Image object that can be used to represent this JavaBean in toolboxes.
     * @param iconKind The kind of icon.
     * @return an Image object that can be used to represent this JavaBean in toolboxes.
     */
    public Image getIcon(int iconKind) {
        if (iconKind == BeanInfo.ICON_COLOR_16x16 || iconKind == BeanInfo.ICON_MONO_16x16) {
	    return loadImage(decode(""));
	}
	if (iconKind == BeanInfo.ICON_COLOR_32x32 || iconKind == BeanInfo.ICON_MONO_32x32) {
	    return loadImage(decode(""));
	}
	return null;
    }
    
    // Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
    static Class loadClass (String name) {
	try {
	    return Class.forName (name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError (e.getMessage());
	}
    }
    private static String decode(String s) {
	char[] arr = s.toCharArray();
	int s1 = arr.length;
	for(int i = 0; i < s1; i++){
	    arr[i] = (char)(arr[i] ^ "u\006\177/r".charAt(i%5));
	}
	return new String(arr);
    }
}
