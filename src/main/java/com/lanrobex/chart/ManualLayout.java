/*
 * Holds a manual layout. childElement maps each known tag name to a new element object, stores it
 * in its field and returns it for the caller to fill, while unknown names throw a
 * RuntimeException. Fields stay null until their tag arrives, and a repeated tag replaces the
 * earlier object. No attributes are read.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class ManualLayout extends ChartElement
{
  public ManualLayout()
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
    if ("layoutTarget".equals(localName))
    {
      this.layoutTarget = new LayoutTarget();
      e = this.layoutTarget;
    }
    else if ("xMode".equals(localName))
    {
      this.xMode = new LayoutMode();
      e = this.xMode;
    }
    else if ("yMode".equals(localName))
    {
      this.yMode = new LayoutMode();
      e = this.yMode;
    }
    else if ("wMode".equals(localName))
    {
      this.wMode = new LayoutMode();
      e = this.wMode;
    }
    else if ("hMode".equals(localName))
    {
      this.hMode = new LayoutMode();
      e = this.hMode;
    }
    else if ("x".equals(localName))
    {
      // x, y, w and h each get a separate DoubleValue. Nothing here ties a value to its mode field
      // or checks that both appear.
      this.x = new DoubleValue();
      e = this.x;
    }
    else if ("y".equals(localName))
    {
      this.y = new DoubleValue();
      e = this.y;
    }
    else if ("w".equals(localName))
    {
      this.w = new DoubleValue();
      e = this.w;
    }
    else if ("h".equals(localName))
    {
      this.h = new DoubleValue();
      e = this.h;
    }
    else if ("extLst".equals(localName))
    {
      this.extensions = new ExtensionList();
      e = this.extensions;
    }
    else
    {
      throw new RuntimeException("Element 'CT_ManualLayout' sholdn't have child element '" + localName + "'!");
    }
    return e;
  }

  public LayoutTarget layoutTarget;

  public LayoutMode xMode;

  public LayoutMode yMode;

  public LayoutMode wMode;

  public LayoutMode hMode;

  public DoubleValue x;

  public DoubleValue y;

  public DoubleValue w;

  public DoubleValue h;

  public ExtensionList extensions;
}
