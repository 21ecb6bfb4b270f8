/*
 * Holds string data: an optional ptCount child as an IntElement, pt children appended as Point2
 * objects in document order, and an optional extension list. The point list starts empty, and
 * nothing here compares its size with the declared count. Unknown children throw a
 * RuntimeException.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class StrData extends ChartElement
{
  public StrData()
  {
    super();
    this.points = new ArrayList<Point2>();
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
  }

  @Override
  public ChartElement childElement(String localName)
  {
    ChartElement e;
    if ("ptCount".equals(localName))
    {
      this.pointCount = new IntElement();
      e = this.pointCount;
    }
    else if ("pt".equals(localName))
    {
      e = new Point2();
      this.points.add((Point2)e);
    }
    else if ("extLst".equals(localName))
    {
      this.extensions = new ExtensionList();
      e = this.extensions;
    }
    else
    {
      throw new RuntimeException("Element 'CT_StrData' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public IntElement pointCount;

  public List<Point2> points;

  public ExtensionList extensions;
}
