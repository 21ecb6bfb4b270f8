/*
 * Holds the text of a series: a strRef child is stored as a StringReference and a v child as a
 * StringElement. childElement returns the new object and nothing prevents both from being set.
 * Attributes are ignored, and any other tag throws a RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class SeriesText extends ChartElement
{
  public SeriesText()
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
    if ("strRef".equals(localName))
    {
      this.stringReference = new StringReference();
      e = this.stringReference;
    }
    else if ("v".equals(localName))
    {
      this.text = new StringElement();
      e = this.text;
    }
    else
    {
      throw new RuntimeException("Element 'CT_SerTx' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public StringReference stringReference;

  public StringElement text;
}
