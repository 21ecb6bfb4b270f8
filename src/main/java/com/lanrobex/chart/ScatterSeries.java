/*
 * Models one scatter series. childElement turns each known tag name into a new element object,
 * stores it and returns it for the caller to fill. dPt, trendline and errBars children accumulate
 * in document order in lists that start empty. The other children fill single fields that stay
 * null until seen and are replaced if the tag repeats. No attributes are read, and unknown tag
 * names throw a RuntimeException.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class ScatterSeries extends ChartElement
{
  public ScatterSeries()
  {
    super();
    this.dataPoints = new ArrayList<DataPoint>();
    this.trendlines = new ArrayList<Trendline>();
    this.errorBars = new ArrayList<ErrorBars>();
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
      // Unlike LineSeries, which keeps only the last errBars child, this class appends each
      // errBars child, so two such tags give a list of size 2.
      e = new ErrorBars();
      this.errorBars.add((ErrorBars)e);
    }
    else if ("xVal".equals(localName))
    {
      // xVal is read as CategoryData and yVal as NumDataSource, the same types LineSeries uses for
      // cat and val.
      this.xValues = new CategoryData();
      e = this.xValues;
    }
    else if ("yVal".equals(localName))
    {
      this.yValues = new NumDataSource();
      e = this.yValues;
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
      throw new RuntimeException("Element 'CT_ScatterSer' sholdn't have child element '" + localName + "'!");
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

  public List<ErrorBars> errorBars;

  public CategoryData xValues;

  public NumDataSource yValues;

  public BoolElement smooth;

  public ExtensionList extensions;
}
