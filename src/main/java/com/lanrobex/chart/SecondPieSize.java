/*
 * Holds a size read as a long from the val attribute, defaulting to 75 when absent. A non-numeric
 * val makes Long.parseLong throw, and children are rejected.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class SecondPieSize extends ChartElement
{
  public SecondPieSize()
  {
    super();
    this.size = 75L;
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.size = Long.parseLong(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_SecondPieSize' sholdn't have child element '" + localName + "'!");
  }

  public long size;
}
