/*
 * Holds a period read as a long from the val attribute, keeping the default 2 when val is absent.
 * An unparsable val makes Long.parseLong throw, and children are rejected.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class Period extends ChartElement
{
  public Period()
  {
    super();
    this.period = 2L;
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.period = Long.parseLong(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_Period' sholdn't have child element '" + localName + "'!");
  }

  public long period;
}
