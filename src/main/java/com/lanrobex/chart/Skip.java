/*
 * Holds an interval parsed as a long from the required val attribute; a missing or non-numeric val
 * makes Long.parseLong throw. No children are allowed.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class Skip extends ChartElement
{
  public Skip()
  {
    super();
    
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    this.skipInterval = Long.parseLong(attributes.getValue("", "val"));
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_Skip' sholdn't have child element '" + localName + "'!");
  }

  public long skipInterval;
}
