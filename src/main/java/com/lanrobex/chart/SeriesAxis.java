/*
 * Models a series axis element. childElement maps each of its known tag names to a new element
 * object, stores it in the matching field and returns it so the caller can fill it in. Every field
 * is single-valued, so a repeated tag replaces the earlier object, and fields whose tags never
 * appear stay null. No attributes are read, and any unknown tag name throws a RuntimeException
 * naming it.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class SeriesAxis extends ChartElement
{
  public SeriesAxis()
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
    if ("axId".equals(localName))
    {
      // Both axId and crossAx produce an IntElement; only the field they land in, axisId or
      // crossAxisId, keeps them apart.
      this.axisId = new IntElement();
      e = this.axisId;
    }
    else if ("scaling".equals(localName))
    {
      this.scaling = new Scaling();
      e = this.scaling;
    }
    else if ("delete".equals(localName))
    {
      this.delete = new BoolElement();
      e = this.delete;
    }
    else if ("axPos".equals(localName))
    {
      this.axisPosition = new AxisPosition();
      e = this.axisPosition;
    }
    else if ("majorGridlines".equals(localName))
    {
      // Major and minor gridlines use the same Gridlines type, and only the tag name decides which
      // field receives the object.
      this.majorGridlines = new Gridlines();
      e = this.majorGridlines;
    }
    else if ("minorGridlines".equals(localName))
    {
      this.minorGridlines = new Gridlines();
      e = this.minorGridlines;
    }
    else if ("title".equals(localName))
    {
      this.title = new Title();
      e = this.title;
    }
    else if ("numFmt".equals(localName))
    {
      this.numberFormat = new NumFormat();
      e = this.numberFormat;
    }
    else if ("majorTickMark".equals(localName))
    {
      // Tick marks follow the same pattern: majorTickMark and minorTickMark both build a TickMark.
      this.majorTickMark = new TickMark();
      e = this.majorTickMark;
    }
    else if ("minorTickMark".equals(localName))
    {
      this.minorTickMark = new TickMark();
      e = this.minorTickMark;
    }
    else if ("tickLblPos".equals(localName))
    {
      this.tickLabelPosition = new TickLabelPosition();
      e = this.tickLabelPosition;
    }
    else if ("spPr".equals(localName))
    {
      this.shapeProperties = new ShapeProperties();
      e = this.shapeProperties;
    }
    else if ("txPr".equals(localName))
    {
      this.textProperties = new TextProperties();
      e = this.textProperties;
    }
    else if ("crossAx".equals(localName))
    {
      this.crossAxisId = new IntElement();
      e = this.crossAxisId;
    }
    else if ("crosses".equals(localName))
    {
      // crosses and crossesAt are separate fields with different types, Crosses and DoubleValue,
      // and nothing here stops both from being set.
      this.crosses = new Crosses();
      e = this.crosses;
    }
    else if ("crossesAt".equals(localName))
    {
      this.crossesAt = new DoubleValue();
      e = this.crossesAt;
    }
    else if ("tickLblSkip".equals(localName))
    {
      // tickLblSkip and tickMarkSkip both yield a Skip, whose val attribute is required.
      this.tickLabelSkip = new Skip();
      e = this.tickLabelSkip;
    }
    else if ("tickMarkSkip".equals(localName))
    {
      this.tickMarkSkip = new Skip();
      e = this.tickMarkSkip;
    }
    else if ("extLst".equals(localName))
    {
      this.extensions = new ExtensionList();
      e = this.extensions;
    }
    else
    {
      throw new RuntimeException("Element 'CT_SerAx' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public IntElement axisId;

  public Scaling scaling;

  public BoolElement delete;

  public AxisPosition axisPosition;

  public Gridlines majorGridlines;

  public Gridlines minorGridlines;

  public Title title;

  public NumFormat numberFormat;

  public TickMark majorTickMark;

  public TickMark minorTickMark;

  public TickLabelPosition tickLabelPosition;

  public ShapeProperties shapeProperties;

  public TextProperties textProperties;

  public IntElement crossAxisId;

  public Crosses crosses;

  public DoubleValue crossesAt;

  public Skip tickLabelSkip;

  public Skip tickMarkSkip;

  public ExtensionList extensions;
}
