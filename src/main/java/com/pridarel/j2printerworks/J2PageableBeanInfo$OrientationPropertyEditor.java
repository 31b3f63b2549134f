/*
 * Edits an integer-valued bean property that starts at 1, letting a builder tool pick the number
 * from four text tags and read it back as decimal text or a Java initialization string.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2PageableBeanInfo$OrientationPropertyEditor extends PropertyEditorSupport {

	// a builder tool makes the editor with no BeanInfo
	public J2PageableBeanInfo$OrientationPropertyEditor() {
		this(null);
	}

	public J2PageableBeanInfo$OrientationPropertyEditor(final J2PageableBeanInfo beanInfo) {
		super();
		this.beanInfo = beanInfo;

		val = 1;
		tags = new String[] { decodeString(""),
			decodeString(""),
			decodeString(""),
			decodeString("") };
	}
	public void setValue(Object val) { this.val = ((Integer) val).intValue(); }
	public Object getValue() { return new Integer(val); }
	public String getAsText() { return new Integer(val).toString(); }
	public void setAsText(String text) {
		for(int i = 0; i < tags.length; i++)
			if(text.equals(tags[i])) val = i-1;
		firePropertyChange();
	}
	public String[] getTags() { return tags; }
	public String getJavaInitializationString() { return "" + getAsText() + ""; }

	String[] tags;
	protected int val;
	private final J2PageableBeanInfo beanInfo;
	// XOR-decodes an embedded string
	private static String decodeString(String textItem){
		String decodedText;
		char[] encoded;
		encoded = textItem.toCharArray();
		for (int encPtr = 0, encLen = encoded.length; encPtr < encLen; encPtr++)
		{
			int xorValue;
			// The key cycles every five positions, so position 7 uses the same key as position 2.
			switch(encPtr%5){
				case 0: xorValue=44; break;
				case 1: xorValue=85; break;
				case 2: xorValue=118; break;
				case 3: xorValue=38; break;
				default: xorValue=53; break;
			}
			encoded[encPtr] ^= xorValue;
		}
		decodedText = new String(encoded);
		return(decodedText);
	};
}
