/*
 * Holds a 3D pie chart. ser children accumulate as ChartSeries objects in the series list in
 * document order, while varyColors, dLbls and extLst each fill one field that a repeated tag
 * replaces. childElement returns every new object for the caller to fill, reads no attributes, and
 * throws a RuntimeException on any other tag name.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class Pie3DChart extends ChartElement
{
  public Pie3DChart()
  {
    super();
    this.series = new ArrayList<ChartSeries>();
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
  }

  @Override
  public ChartElement childElement(String localName)
  {
    ChartElement e;
    if ("varyColors".equals(localName))
    {
      this.varyColors = new BoolElement();
      e = this.varyColors;
    }
    else if ("ser".equals(localName))
    {
      e = new ChartSeries();
      this.series.add((ChartSeries)e);
    }
    else if ("dLbls".equals(localName))
    {
      this.dataLabels = new DataLabels();
      e = this.dataLabels;
    }
    else if ("extLst".equals(localName))
    {
      this.extensions = new ExtensionList();
      e = this.extensions;
    }
    else
    {
      throw new RuntimeException("Element 'CT_Pie3DChart' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public BoolElement varyColors;

  public List<ChartSeries> series;

  public DataLabels dataLabels;

  public ExtensionList extensions;
}
