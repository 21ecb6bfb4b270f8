/*
 * Holds a scatter style string copied from the val attribute, staying "marker" when val is
 * missing. Any string is accepted unchecked, and child elements throw a RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class ScatterStyle extends ChartElement
{
  public ScatterStyle()
  {
    super();
    this.style = "marker";
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.style = new String(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_ScatterStyle' sholdn't have child element '" + localName + "'!");
  }

  public String style;
}
