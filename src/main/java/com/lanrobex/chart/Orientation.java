/*
 * Holds an orientation string copied from the val attribute, defaulting to "minMax" when val is
 * absent. No check limits which strings are accepted, and any child element throws.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class Orientation extends ChartElement
{
  public Orientation()
  {
    super();
    this.orientation = "minMax";
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.orientation = new String(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_Orientation' sholdn't have child element '" + localName + "'!");
  }

  public String orientation;
}
