/*
 * Edits an integer-valued bean property through four text tags for a builder tool, keeping the
 * number in val and converting it between an Integer, decimal text and a tag choice.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2PageableBeanInfo$HeaderStylePropertyEditor extends PropertyEditorSupport {

	// a builder tool makes the editor with no BeanInfo
	public J2PageableBeanInfo$HeaderStylePropertyEditor() {
		this(null);
	}

	public J2PageableBeanInfo$HeaderStylePropertyEditor(final J2PageableBeanInfo beanInfo) {
		super();
		this.beanInfo = beanInfo;

		val = 0;
		tags = new String[] { decodeString(""), decodeString(""), decodeString(""), decodeString("") };
	}
	/**
	 * Stores the new value without firing a change event; a null or non-Integer argument throws.
	 */
	public void setValue(Object val) { this.val = ((Integer) val).intValue(); }
	public Object getValue() { return new Integer(val); }
	public String getAsText() { return new Integer(val).toString(); }
	public void setAsText(String text) {
		// A tag matching at index i sets val to i-1, so the first tag gives -1; with duplicate
		// tags the last match wins, and with no match val is kept though listeners are still
		// notified.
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
		// The XOR key repeats every five characters, and applying the same keys twice restores the
		// input.
		for (int encPtr = 0, encLen = encoded.length; encPtr < encLen; encPtr++)
		{
			int xorValue;
			switch(encPtr%5){
				case 0: xorValue=62; break;
				case 1: xorValue=52; break;
				case 2: xorValue=14; break;
				case 3: xorValue=112; break;
				default: xorValue=79; break;
			}
			encoded[encPtr] ^= xorValue;
		}
		decodedText = new String(encoded);
		return(decodedText);
	};
}
