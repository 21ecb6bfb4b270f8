/*
 * Holds a split type string copied from the val attribute, defaulting to "auto" when absent. No
 * check limits its value, and any child element throws a RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class SplitType extends ChartElement
{
  public SplitType()
  {
    super();
    this.splitType = "auto";
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "val")) != null)
      this.splitType = new String(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_SplitType' sholdn't have child element '" + localName + "'!");
  }

  public String splitType;
}
