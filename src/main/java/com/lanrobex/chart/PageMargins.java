/*
 * Reads six required double attributes, l, r, t, b, header and footer, into the matching margin
 * fields, and allows no children.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class PageMargins extends ChartElement
{
  public PageMargins()
  {
    super();
    
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    // Each attribute must be present, because a missing one gives null to Double.parseDouble,
    // which throws. Fields set before the failure keep their new values, while later ones stay 0.
    this.left = Double.parseDouble(attributes.getValue("", "l"));
    this.right = Double.parseDouble(attributes.getValue("", "r"));
    this.top = Double.parseDouble(attributes.getValue("", "t"));
    this.bottom = Double.parseDouble(attributes.getValue("", "b"));
    this.headerMargin = Double.parseDouble(attributes.getValue("", "header"));
    this.footerMargin = Double.parseDouble(attributes.getValue("", "footer"));
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_PageMargins' sholdn't have child element '" + localName + "'!");
  }

  public double left;

  public double right;

  public double top;

  public double bottom;

  public double headerMargin;

  public double footerMargin;
}
