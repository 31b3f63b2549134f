/*
 * Supplies JavaBeans introspection data for J2FlowPrinter. Inherited properties come from the
 * Introspector's BeanInfo for J2FlowPrinter's superclass. Its own properties are built as bound
 * descriptors from a list of names, and icons are returned for the 16- and 32-pixel kinds. Both
 * methods fill beanClass lazily on first use.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Bean information for the J2FlowPrinter.
 *
 */
public class J2FlowPrinterBeanInfo  extends SimpleBeanInfo {

	static Class beanClass ;

	public BeanInfo[] getAdditionalBeanInfo( ) {
		try {
			return new BeanInfo[ ]{
					Introspector.getBeanInfo ( ( beanClass == null ? (beanClass = J2FlowPrinter.class) : beanClass ) .getSuperclass () )
			};
		} catch (IntrospectionException ex) {
			// Wrapping the checked IntrospectionException in an Error means callers need no catch.
			throw new Error (ex.toString() );
		}

	}

	// Here is the property definition for the J2FlowPrinter specifically
	public PropertyDescriptor[] getPropertyDescriptors() {
		PropertyDescriptor returnValue[] = null;
		try {

			PropertyDescriptor pd;

			String elements[] = {
					decodeString ( "" )
			};

			// now generate the settings
			returnValue = new PropertyDescriptor[ elements.length ];
			for ( int i = 0; i < elements.length; ++i ) {
				String targetProperty = elements[i];
				pd = new  PropertyDescriptor( targetProperty, beanClass == null ? (beanClass = J2FlowPrinter.class) : beanClass );
				// The display name is the property name with its first letter upper-cased, so
				// "flowables" becomes "Flowables".
				pd.setDisplayName( new StringBuffer( ).append( targetProperty.substring( 0, 1 ).toUpperCase() ).append( targetProperty.substring( 1 ) ).toString( ) );
				pd.setBound( true ); // don't bother constraining anything
				returnValue[i] = pd;
			}


		} catch ( Exception e ) {
			// Any failure, such as a name with no matching accessor, discards every descriptor; a
			// null result makes the Introspector fall back to reflection.
			return null;
		}

		return returnValue;

	}

	public Image getIcon(int iconKind) {

		// Color and mono kinds of one size share an image, and any other kind gets null.
		switch ( iconKind ) {
		case BeanInfo.ICON_COLOR_16x16:
		case BeanInfo.ICON_MONO_16x16:
			return loadImage( decodeString ( "" ) );
		case BeanInfo.ICON_COLOR_32x32:
		case BeanInfo.ICON_MONO_32x32:
			return loadImage( decodeString ( "" ) );
		default:
			return null;
		}

	}

	/**
	 * Loads a class by name.
	 * @param name
	 * @return the loaded class
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	private static String decodeString(String s) {
		char[] cc = s.toCharArray();
		int length = cc.length;
		// Each character is XORed with one of five keys, chosen by its index modulo 5.
		for (int i = 0; i != length; ++i) {
			int cc1 = i;
			int ic = cc[cc1];
			switch (i % 5) {
			case 0: 
				ic ^= 75;
				break;
			case 1: 
				ic ^= 79;
				break;
			case 2: 
				ic ^= 1;
				break;
			case 3: 
				ic ^= 44;
				break;
			default:
				ic ^= 74;
			}
			cc[cc1] = (char)ic;
		}
		return new String(cc);
	}
}
