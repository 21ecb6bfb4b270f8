package com.lanrobex.chart;

import org.xml.sax.Attributes;

/**
 * Holds a marker size read from the val attribute as a long, defaulting to 5 when val is absent. A
 * non-numeric val makes Long.parseLong throw, and no children are allowed.
 */
public final class MarkerSize extends ChartElement
{
  public MarkerSize()
  {
    super();
    this.value = 5L;
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.value = Long.parseLong(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_MarkerSize' sholdn't have child element '" + localName + "'!");
  }

  public long value;
}
