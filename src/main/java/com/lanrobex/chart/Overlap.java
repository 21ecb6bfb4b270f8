/*
 * Holds an int overlap from the val attribute, defaulting to 0. A val that is not numeric or lies
 * outside int range makes Integer.parseInt throw, and child elements are rejected.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class Overlap extends ChartElement
{
  public Overlap()
  {
    super();
    this.overlap = 0;
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.overlap = Integer.parseInt(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_Overlap' sholdn't have child element '" + localName + "'!");
  }

  public int overlap;
}
