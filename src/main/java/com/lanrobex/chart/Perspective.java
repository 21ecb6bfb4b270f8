/*
 * Holds a perspective value parsed as a long from val, defaulting to 30 if the attribute is
 * missing. A non-numeric val throws from Long.parseLong, and no children are accepted.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class Perspective extends ChartElement
{
  public Perspective()
  {
    super();
    this.perspective = 30L;
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.perspective = Long.parseLong(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_Perspective' sholdn't have child element '" + localName + "'!");
  }

  public long perspective;
}
