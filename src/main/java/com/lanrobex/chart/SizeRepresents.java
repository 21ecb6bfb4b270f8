/*
 * Holds a string copied from the val attribute, defaulting to "area" when the attribute is absent.
 * Its content is not checked, and any child element throws a RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class SizeRepresents extends ChartElement
{
  public SizeRepresents()
  {
    super();
    this.representation = "area";
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.representation = new String(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_SizeRepresents' sholdn't have child element '" + localName + "'!");
  }

  public String representation;
}
