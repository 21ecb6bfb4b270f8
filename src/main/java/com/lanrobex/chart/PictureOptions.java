/*
 * Holds picture fill options: three BoolElement flags for front, sides and end, plus a picture
 * format and a stack unit. Each is created when childElement sees its tag name and is returned for
 * the caller to fill. A repeated tag replaces the earlier object and tags never seen leave their
 * fields null. Attributes are ignored, and unknown names throw a RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class PictureOptions extends ChartElement
{
  public PictureOptions()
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
    if ("applyToFront".equals(localName))
    {
      this.applyToFront = new BoolElement();
      e = this.applyToFront;
    }
    else if ("applyToSides".equals(localName))
    {
      this.applyToSides = new BoolElement();
      e = this.applyToSides;
    }
    else if ("applyToEnd".equals(localName))
    {
      this.applyToEnd = new BoolElement();
      e = this.applyToEnd;
    }
    else if ("pictureFormat".equals(localName))
    {
      this.pictureFormat = new PictureFormat();
      e = this.pictureFormat;
    }
    else if ("pictureStackUnit".equals(localName))
    {
      // The pictureStackUnit tag is stored under the shorter field name stackUnit.
      this.stackUnit = new PictureStackUnit();
      e = this.stackUnit;
    }
    else
    {
      throw new RuntimeException("Element 'CT_PictureOptions' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public BoolElement applyToFront;

  public BoolElement applyToSides;

  public BoolElement applyToEnd;

  public PictureFormat pictureFormat;

  public PictureStackUnit stackUnit;
}
