/*
 * Holds a stock chart. ser children become LineSeries objects and axId children become IntElement
 * objects, both appended in document order to lists that start empty. dLbls, dropLines,
 * hiLowLines, upDownBars and extLst each fill a single field that a repeated tag replaces.
 * childElement returns each new object for the caller to fill, reads no attributes, and throws a
 * RuntimeException on unknown names.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class StockChart extends ChartElement
{
  public StockChart()
  {
    super();
    this.series = new ArrayList<LineSeries>();
    this.axisIds = new ArrayList<IntElement>();
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
  }

  @Override
  public ChartElement childElement(String localName)
  {
    ChartElement e;
    if ("ser".equals(localName))
    {
      e = new LineSeries();
      this.series.add((LineSeries)e);
    }
    else if ("dLbls".equals(localName))
    {
      this.dataLabels = new DataLabels();
      e = this.dataLabels;
    }
    else if ("dropLines".equals(localName))
    {
      // Drop lines and high-low lines share the Gridlines type, and the tag name alone picks the
      // field.
      this.dropLines = new Gridlines();
      e = this.dropLines;
    }
    else if ("hiLowLines".equals(localName))
    {
      this.hiLowLines = new Gridlines();
      e = this.hiLowLines;
    }
    else if ("upDownBars".equals(localName))
    {
      this.upDownBars = new UpDownBars();
      e = this.upDownBars;
    }
    else if ("axId".equals(localName))
    {
      e = new IntElement();
      this.axisIds.add((IntElement)e);
    }
    else if ("extLst".equals(localName))
    {
      this.extensions = new ExtensionList();
      e = this.extensions;
    }
    else
    {
      throw new RuntimeException("Element 'CT_StockChart' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public List<LineSeries> series;

  public DataLabels dataLabels;

  public Gridlines dropLines;

  public Gridlines hiLowLines;

  public UpDownBars upDownBars;

  public List<IntElement> axisIds;

  public ExtensionList extensions;
}
