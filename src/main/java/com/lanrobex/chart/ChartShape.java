/*
 * Holds one shape name taken from the val attribute of its XML element; it starts as "box" and
 * stays that way when val is absent, and the element accepts no children.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class ChartShape extends ChartElement
{
  public ChartShape()
  {
    super();
    this.shape = "box";
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.shape = new String(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_Shape' sholdn't have child element '" + localName + "'!");
  }

  public String shape;
}
