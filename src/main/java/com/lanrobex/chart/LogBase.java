/*
 * Reads the val attribute as a double into value. val is required: a missing attribute passes null
 * to Double.parseDouble, which throws. No child elements are allowed.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class LogBase extends ChartElement
{
  public LogBase()
  {
    super();
    
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    this.value = Double.parseDouble(attributes.getValue("", "val"));
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_LogBase' sholdn't have child element '" + localName + "'!");
  }

  public double value;
}
