/*
 * Holds a picture format string copied from the required val attribute. Without val, getValue
 * returns null and new String(null) throws a NullPointerException. Children are rejected.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class PictureFormat extends ChartElement
{
  public PictureFormat()
  {
    super();
    
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value = attributes.getValue("", "val");
    this.format = new String(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_PictureFormat' sholdn't have child element '" + localName + "'!");
  }

  public String format;
}
