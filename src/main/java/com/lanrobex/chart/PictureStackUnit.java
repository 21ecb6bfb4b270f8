/*
 * Holds a double parsed from the required val attribute, since a missing val passes null to
 * Double.parseDouble, which throws. No children are allowed.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class PictureStackUnit extends ChartElement
{
  public PictureStackUnit()
  {
    super();
    
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    this.value = Double.parseDouble(attributes.getValue("", "val"));
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_PictureStackUnit' sholdn't have child element '" + localName + "'!");
  }

  public double value;
}
