/*
 * Supplies JavaBeans introspection data for J2PrinterWebStart: it passes inherited features on to
 * the superclass's BeanInfo, builds bound property descriptors from a list of names, and maps icon
 * kinds to images. The static fields beanClass and propertyClass are filled on first use and then
 * shared by the methods. Icon names go through decodeString before loadImage.
 */
package com.pridarel.j2printerworks;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for the J2Printer web start module
 */

public class J2PrinterWebStartBeanInfo extends SimpleBeanInfo
{

  // Exposes the bean info of the bean class's superclass
  public BeanInfo[] getAdditionalBeanInfo()
  {
    try
    {
      BeanInfo[] beanInfos =
      {
         Introspector.getBeanInfo( ( beanClass == null ? beanClass = J2PrinterWebStart.class : beanClass ).getSuperclass() ),
      };

      return beanInfos;
    }
    catch ( IntrospectionException ite )
    {
      // getAdditionalBeanInfo cannot declare the checked IntrospectionException, so it is rethrown
      // as an unchecked Error.
      throw new Error( ite.toString() );
    }
  }

  // Builds a bound descriptor for each listed property
  public PropertyDescriptor[] getPropertyDescriptors()
  {

    try
    {
      String[] propertyNames =
      {
         // Add properties here as necessary
      };
      PropertyDescriptor[] propertyDescriptors = new PropertyDescriptor[ propertyNames.length ];

      int propertyNumber = 0;
      // When the flag is set, the first pass runs without the bounds check
      boolean skipBoundsCheck = ( J2Printer.branchFlag != 0 );
      while ( skipBoundsCheck || propertyNumber < propertyNames.length )
      {
        skipBoundsCheck = false;
        String propertyName = propertyNames[ propertyNumber ];
        PropertyDescriptor propertyDescriptor = new PropertyDescriptor( propertyName, ( propertyClass == null ? propertyClass = J2PrinterWebStart.class : propertyClass ) );
        // This capitalises only the first letter, so "pageCount" becomes "PageCount". An empty
        // name makes substring throw, which the catch below absorbs.
        propertyDescriptor.setDisplayName( propertyName.substring( 0, 1 ).toUpperCase() + propertyName.substring( 1 ) );
        propertyDescriptor.setBound( true );

        propertyDescriptors[ propertyNumber ] = propertyDescriptor;
        propertyNumber++;
      }

      return propertyDescriptors;
    }
    catch ( Exception ex )
    {
    }

    // Any exception while building the descriptors, such as a property without matching accessors,
    // ends here with null. The Introspector then falls back to its own reflection.
    return null;
  }

  // Returns the 16x16 or 32x32 icon for the requested kind
  public Image getIcon( int iconKind )
  {

    if ( iconKind == BeanInfo.ICON_COLOR_16x16 || iconKind == BeanInfo.ICON_MONO_16x16 )
    {
      return loadImage( decodeString( "" ) );
    }
    else if ( iconKind == BeanInfo.ICON_COLOR_32x32 || iconKind == BeanInfo.ICON_MONO_32x32 )
    {
      return loadImage( decodeString( "" ) );
    }
    else
    {
      // Any other icon kind gets no icon.
      return null;
    }

  }

  static Class loadClass( String name )
   {
      try
      {
         return Class.forName( name );
      }
      catch ( ClassNotFoundException nfe )
      {
         throw new NoClassDefFoundError( nfe.getMessage() );
      }
   }

  /**
   * This caches the bean's Class after its first use.
   */
  static Class beanClass;

  static Class propertyClass;
  static private String decodeString( String s )
  {

    final int[] fussedValues =
    {
      122, 0x1B, 0x33, 0x2C, 0x52
    };
    char[] charString = s.toCharArray();

    for ( int index = 0 ; index < charString.length ; index++ )
    {
      // Each char is XORed with the key entry at index mod 5, so index 7 uses key[2], which is
      // 0x33. XOR undoes itself, so applying the loop twice gives back the input.
      charString[ index ] ^= fussedValues[ index % fussedValues.length ];
    }

    return new String( charString );
  }

}
