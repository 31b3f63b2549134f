/*
 * Describes the J2Pageable bean to introspection: it chains the superclass's BeanInfo, lists bound
 * properties by name with display names and custom editors for three of them, and supplies icons
 * by size. Class objects for the bean and editors are resolved lazily and cached in static fields
 * shared by all instances.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2PageableBeanInfo extends SimpleBeanInfo {
static Class beanClass;
static Class headerEditorClass;
static Class orientationEditorClass;

public BeanInfo[ ] getAdditionalBeanInfo() {
	try {
		BeanInfo[] beanInfos = new BeanInfo[1];
		if (beanClass == null) { beanClass = J2Pageable.class; }
		// Introspecting the superclass lets inherited properties come through as additional
		// BeanInfo; an IntrospectionException is rethrown as an Error.
		beanInfos[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
		return beanInfos;
	} catch (IntrospectionException ie) {
		throw new Error(ie.toString());
	}
}

public PropertyDescriptor[ ] getPropertyDescriptors() {
	try {
		String propList[] = {
			decodeString(""),
			decodeString(""), 
			decodeString(""),
			decodeString(""),
			decodeString(""),
			decodeString(""),
			decodeString(""),
			decodeString(""), 
			decodeString(""),
			decodeString(""), 
			decodeString(""), 
			decodeString(""), 
			decodeString(""), 
			decodeString(""), 
			decodeString(""), 
			decodeString(""), 
			decodeString(""), 
			decodeString(""), 
			decodeString(""), 
			decodeString(""), 
			decodeString(""),
			decodeString(""), 
			decodeString(""),
		};
		PropertyDescriptor descs[] = new PropertyDescriptor[propList.length];
		for(int i = 0; i < descs.length; i++) {
			PropertyDescriptor desc = new PropertyDescriptor(propList[i], beanClass == null ? beanClass = J2Pageable.class : beanClass);
			// Upper-cases only the first character, e.g. a name "abc" would display as "Abc".
			desc.setDisplayName(propList[i].substring(0, 1).toUpperCase() + propList[i].substring(1));
			desc.setBound(true);
			// One name gets the header editor and two names share the orientation editor class;
			// each class is cached after its first load.
			if(propList[i].equals(decodeString(""))) 
				desc.setPropertyEditorClass(headerEditorClass == null ? headerEditorClass = loadClass(decodeString("")) : headerEditorClass); 
			else if(propList[i].equals(decodeString("")))
				desc.setPropertyEditorClass(orientationEditorClass == null ? orientationEditorClass = loadClass(decodeString("")) : orientationEditorClass); 
			else if(propList[i].equals(decodeString("")))
				desc.setPropertyEditorClass(orientationEditorClass == null ? orientationEditorClass = loadClass(decodeString("")) : orientationEditorClass);
			descs[i] = desc;
		}
		return descs;
	} catch (Exception e) { return null; }
}

public Image getIcon(int kind) {
	switch(kind) {
		case BeanInfo.ICON_COLOR_16x16: 
		// Colour and mono share one image per size; any other kind gets null.
		case BeanInfo.ICON_MONO_16x16: return loadImage(decodeString(""));
		case BeanInfo.ICON_COLOR_32x32: 
		case BeanInfo.ICON_MONO_32x32: return loadImage(decodeString("")); 
		default: return null; 
	}
}

static Class loadClass(String name) { 
	try { 
		return Class.forName(name); 
	} catch(ClassNotFoundException x) { throw new 
		NoClassDefFoundError(x.getMessage()); 
	}
}
// XOR-decodes an embedded string
private static String decodeString(String textItem){
String decodedText;
char[] encoded;
encoded = textItem.toCharArray();
for (int encPtr = 0, encLen = encoded.length; encPtr < encLen; encPtr++)
{
int xorValue;
switch(encPtr%5){
case 0: xorValue=126; break;
case 1: xorValue=106; break;
case 2: xorValue=33; break;
case 3: xorValue=38; break;
default: xorValue=16; break;
}
encoded[encPtr] ^= xorValue;
}
decodedText = new String(encoded);
return(decodedText);
};
}
