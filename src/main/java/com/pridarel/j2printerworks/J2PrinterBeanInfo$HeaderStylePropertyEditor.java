package com.pridarel.j2printerworks;

import java.beans.PropertyEditorSupport;

/**
 * This property editor for the headerStyle property is used to define possible 
 * headerStyle values. These values are categorized in the form of an enumerator.
 * 
 *
 * @see PropertyEditorSupport
 **/
public class J2PrinterBeanInfo$HeaderStylePropertyEditor 
    extends PropertyEditorSupport{

    protected int val;
    String[] tags;

    private final J2PrinterBeanInfo beanInfo;

    
    // a builder tool makes the editor with no BeanInfo
    public J2PrinterBeanInfo$HeaderStylePropertyEditor() {
        this(null);
    }

    /**
     * Construct a HeaderStylePropertyEditor that assists in editing the headerStyle
     * property of an instance of com.pridarel.j2printerworks.J2Printer.
     * 
     **/
    public J2PrinterBeanInfo$HeaderStylePropertyEditor(J2PrinterBeanInfo beanInfo) {
        this.beanInfo = beanInfo;
	this.val = 0;
	this.tags = new String [] {decode(""),
					 decode(""),
			    decode(""),
					 decode("")};
    }
    
    /**
     * Sets the headerStyle property. The object must be an Integer.
     **/
    public void setValue(Object value) {
	this.val = ((Integer) value).intValue();
    }
    
    /**
     * Returns an Integer object corresponding to the current headerStyle property.
     **/
    public Object getValue() {
	return new Integer(val);
    }

    /**
     * Returns a String representation of the current headerStyle property.
     **/
    public String getAsText() {
	return (new Integer(val)).toString();
    }

    /**
     * Sets the headerStyle property from one of the tags; the value becomes the
     * tag's index minus one.
     **/
    public void setAsText(String s) {
	for (int i = 0; i < this.tags.length; i++) {
	    if (s.equals(this.tags[i]))
		this.val = i-1;
	}
	this.firePropertyChange();
    }

    /**
     * Returns possible headerStyle values.
     **/
    public String[] getTags() {
	return tags;
    }


    /**
     * Returns a String representation of the new value.
     **/
    public String getJavaInitializationString() {
	return "" + getAsText() + "";
    }    

    private static String decode(String s) {
	char[] arr = s.toCharArray();
	int s1 = arr.length;
	for(int i = 0; i < s1; i++){
	    arr[i] = (char)(arr[i] ^ "B$ ge".charAt(i%5));
	}
	return new String(arr);
    }
}
