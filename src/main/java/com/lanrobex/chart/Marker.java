/*
 * Holds a series marker: its symbol, size, shape properties and extensions. Each is created when
 * its tag name reaches childElement and is returned for the caller to fill. A repeated tag
 * replaces the earlier object and fields whose tags never appear stay null. Attributes are
 * ignored, and any other tag name throws a RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class Marker extends ChartElement
{
  public Marker()
  {
    super();
    
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
  }

  @Override
  public ChartElement childElement(String localName)
  {
    ChartElement e;
    if ("symbol".equals(localName))
    {
      this.symbol = new MarkerStyle();
      e = this.symbol;
    }
    else if ("size".equals(localName))
    {
      this.size = new MarkerSize();
      e = this.size;
    }
    else if ("spPr".equals(localName))
    {
      this.shapeProperties = new ShapeProperties();
      e = this.shapeProperties;
    }
    else if ("extLst".equals(localName))
    {
      this.extensions = new ExtensionList();
      e = this.extensions;
    }
    else
    {
      throw new RuntimeException("Element 'CT_Marker' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public MarkerStyle symbol;

  public MarkerSize size;

  public ShapeProperties shapeProperties;

  public ExtensionList extensions;
}
