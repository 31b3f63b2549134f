/*
 * Edits an integer vertical-alignment property for a builder tool, with the same shape as its
 * horizontal counterpart. The int is stored in val, shown as decimal text, and chosen from three
 * tags through setAsText, which fires a property change after the scan. The constructor builds the
 * tags with this class's own decodeString keys.
 */
package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

public class J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor extends
		PropertyEditorSupport {

	protected int val;

	String[] tags;

	// a builder tool makes the editor with no BeanInfo
	public J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor() {
		this(null);
	}

	public J2PanelPrinterBeanInfo$VerticalAlignmentPropertyEditor(
			J2PanelPrinterBeanInfo owner) {
		this.owner = owner;
		val = 0;
		tags = new String[] { decodeString(""), decodeString(""), decodeString("") };
	}

	public void setValue(Object _value) {
		val = ((Integer) _value).intValue();
	}

	public Object getValue() {
		return new Integer(val);
	}

	public String getAsText() {
		return new Integer(val).toString();
	}

	public void setAsText(String _text) {
		int branchFlag = J2Printer.branchFlag;
		// the bound check is skipped on the first pass when the flag is set
		boolean checkBound = branchFlag == 0;

		int i = 0;
		while (true) {
			if (checkBound) {
				if (i < tags.length) {
					checkBound = false;
					continue;
				}
				firePropertyChange();
				if (branchFlag == 0)
					return;
			} else {
				// The stored value is one less than the matching index, so tags[1] sets val to 0.
				if (_text.equals(tags[i]))
					val = i - 1;
			}
			++i;
			checkBound = true;
		}
	}

	public String[] getTags() {
		return tags;
	}

	public String getJavaInitializationString() {
		return "" + getAsText() + "";
	}
	
	private static String decodeString(String value) {
		char[] valueChars = value.toCharArray();
		int valueCharsLength = valueChars.length;
		for (int i = 0; i < valueCharsLength; i++) {
			// Each character is XORed with one of five keys picked by its position modulo 5. The
			// output therefore keeps the input's length, and applying the method twice returns the
			// input.
			switch (i % 5) {
			// Change the character
			case 0:
				valueChars[i] = (char) (valueChars[i] ^ 91);
				break;
			case 1:
				valueChars[i] = (char) (valueChars[i] ^ 126);
				break;
			case 2:
				valueChars[i] = (char) (valueChars[i] ^ 58);
				break;
			case 3:
				valueChars[i] = (char) (valueChars[i] ^ 80);
				break;
			default:
				valueChars[i] = (char) (valueChars[i] ^ 72);
				break;
			}
		}
		return new String(valueChars);
	}

	private final J2PanelPrinterBeanInfo owner;
}
