/*
 * Collects the pt children of its element, in document order, into the points list, which starts
 * empty. It reads no attributes, and any other child name throws a RuntimeException.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class Level extends ChartElement
{
  public Level()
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
    if ("pt".equals(localName))
    {
      e = new Point2();
      this.points.add((Point2)e);
    }
    else
    {
      throw new RuntimeException("Element 'CT_Lvl' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public List<Point2> points;
}
