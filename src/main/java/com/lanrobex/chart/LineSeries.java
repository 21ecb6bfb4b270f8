/*
 * Models one line series. Each recognized child tag name makes a fresh element object, which is
 * stored in the matching field or list and returned so the caller can fill it in. Single-valued
 * fields such as index, text or values stay null until their tag appears, and a repeated tag
 * replaces the earlier object. dPt and trendline children instead accumulate in document order.
 * Attributes are ignored, and an unknown tag name throws a RuntimeException carrying that name.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class LineSeries extends ChartElement
{
  public LineSeries()
  {
    super();
    // Both lists start empty rather than null, so callers can iterate them even when the XML has
    // no dPt or trendline children.
    this.dataPoints = new ArrayList<DataPoint>();
    this.trendlines = new ArrayList<Trendline>();
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
  }

  @Override
  public ChartElement childElement(String localName)
  {
    ChartElement e;
    if ("idx".equals(localName))
    {
      this.index = new IntElement();
      e = this.index;
    }
    else if ("order".equals(localName))
    {
      this.order = new IntElement();
      e = this.order;
    }
    else if ("tx".equals(localName))
    {
      this.text = new SeriesText();
      e = this.text;
    }
    else if ("spPr".equals(localName))
    {
      this.shapeProperties = new ShapeProperties();
      e = this.shapeProperties;
    }
    else if ("marker".equals(localName))
    {
      this.marker = new Marker();
      e = this.marker;
    }
    else if ("dPt".equals(localName))
    {
      e = new DataPoint();
      this.dataPoints.add((DataPoint)e);
    }
    else if ("dLbls".equals(localName))
    {
      this.dataLabels = new DataLabels();
      e = this.dataLabels;
    }
    else if ("trendline".equals(localName))
    {
      e = new Trendline();
      this.trendlines.add((Trendline)e);
    }
    else if ("errBars".equals(localName))
    {
      // Only one error-bar set is kept here, so a second errBars tag overwrites the first.
      this.errorBars = new ErrorBars();
      e = this.errorBars;
    }
    else if ("cat".equals(localName))
    {
      this.categories = new CategoryData();
      e = this.categories;
    }
    else if ("val".equals(localName))
    {
      this.values = new NumDataSource();
      e = this.values;
    }
    else if ("smooth".equals(localName))
    {
      this.smooth = new BoolElement();
      e = this.smooth;
    }
    else if ("extLst".equals(localName))
    {
      this.extensions = new ExtensionList();
      e = this.extensions;
    }
    else
    {
      throw new RuntimeException("Element 'CT_LineSer' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public IntElement index;

  public IntElement order;

  public SeriesText text;

  public ShapeProperties shapeProperties;

  public Marker marker;

  public List<DataPoint> dataPoints;

  public DataLabels dataLabels;

  public List<Trendline> trendlines;

  public ErrorBars errorBars;

  public CategoryData categories;

  public NumDataSource values;

  public BoolElement smooth;

  public ExtensionList extensions;
}
