/*
 * Describes the J2PanelPrinter bean to JavaBeans introspection: its own bound properties, the
 * editors for two of them, its icons and the inherited properties of its superclass. The static
 * Class fields are filled lazily on first use and are then shared by every instance. Property
 * names, editor class names and icon paths all pass through decodeString before use.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class J2PanelPrinterBeanInfo extends SimpleBeanInfo {

	static Class beanClass, firstPropertyEditorClass, secondPropertyEditorClass;

	public BeanInfo[] getAdditionalBeanInfo() {
		try {
			BeanInfo[] beanInfoArray = new BeanInfo[1];
			if (beanClass == null)
				beanClass = J2PanelPrinter.class;
			// Merging the superclass's BeanInfo lets builder tools list inherited properties next
			// to the ones declared here. An IntrospectionException is rethrown as an Error.
			beanInfoArray[0] = Introspector.getBeanInfo(beanClass.getSuperclass());
			return beanInfoArray;
		} catch (IntrospectionException e) {
			throw new Error(e.toString());
		}
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		int branchFlag = J2Printer.branchFlag;
		try {
			String[] propertyNames = new String[] { decodeString(""),
					decodeString(""),
					decodeString(""),
					decodeString(""),
					decodeString(""),
					decodeString(""),
					decodeString(""),
					decodeString(""),
					decodeString(""),
					decodeString("") };

			PropertyDescriptor[] propertyDescriptorArray = new PropertyDescriptor[propertyNames.length];
			// the bound check is skipped on the first pass when the flag is set
			boolean checkBound = branchFlag == 0;

			int i = 0;
			while (true) {
				if (checkBound) {
					if (!(i < propertyNames.length))
						break;
					checkBound = false;
					continue;
				}
				{
					String name = propertyNames[i];
					if (beanClass == null)
						beanClass = J2PanelPrinter.class;
					PropertyDescriptor descriptor = new PropertyDescriptor(
							name, beanClass);

					// Only the first character is upper-cased, so a name such as "alignment" is
					// shown as "Alignment".
					descriptor.setDisplayName(name.substring(0, 1)
							.toUpperCase()
							+ name.substring(1));

					descriptor.setBound(true);
					boolean checkSecondEditor = true;

					if (checkSecondEditor) {
						if (name.equals(decodeString(""))) {
							if (firstPropertyEditorClass == null)
								firstPropertyEditorClass = classForName(decodeString(""));
							descriptor.setPropertyEditorClass(firstPropertyEditorClass);
							// When the flag is zero, a name that got the first editor skips the
							// second check, so the descriptor ends up with at most one editor.
							if (branchFlag == 0)
								checkSecondEditor = false;
						}
					}

					if (checkSecondEditor) {
						if (name.equals(decodeString(""))) {
							if (secondPropertyEditorClass == null)
								secondPropertyEditorClass = classForName(decodeString(""));
							descriptor.setPropertyEditorClass(secondPropertyEditorClass);
						}
					}

					// The post-increment moves on to the next name once this slot is filled.
					propertyDescriptorArray[i++] = descriptor;
					checkBound = true;
				}
			}

			return propertyDescriptorArray;
		} catch (Exception e) {
			// Any Exception, such as the PropertyDescriptor constructor failing because an
			// accessor is missing, discards every descriptor. A null result makes the Introspector
			// fall back on automatic analysis.
			return null;
		}
	}

	public Image getIcon(int iconKind) {
		// Both 16x16 kinds share one image and both 32x32 kinds share another; any other kind
		// yields null.
		if ((iconKind != BeanInfo.ICON_MONO_16x16)
				&& (iconKind != BeanInfo.ICON_COLOR_16x16)) {
			if ((iconKind != BeanInfo.ICON_MONO_32x32)
					&& (iconKind != BeanInfo.ICON_COLOR_32x32))
				return null;
			return loadImage(decodeString(
					""));
		}
		return loadImage(decodeString(
				""));
	}

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static String decodeString(String value) {
		char[] valueChars = value.toCharArray();
		int valueCharsLength = valueChars.length;
		for (int i = 0; i < valueCharsLength; i++) {
			switch (i % 5) {
			// Change the character
			case 0:
				valueChars[i] = (char) (valueChars[i] ^ 97);
				break;
			case 1:
				valueChars[i] = (char) (valueChars[i] ^ 63);
				break;
			case 2:
				valueChars[i] = (char) (valueChars[i] ^ 126);
				break;
			case 3:
				valueChars[i] = (char) (valueChars[i] ^ 99);
				break;
			default:
				valueChars[i] = (char) (valueChars[i] ^ 103);
				break;
			}
		}
		return new String(valueChars);
	}
}
