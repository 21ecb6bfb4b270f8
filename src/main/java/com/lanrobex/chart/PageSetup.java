/*
 * Holds page setup options read from the attributes of its element, each one optional. The
 * constructor sets defaults and parseAttributes overwrites only the attributes that are present.
 * Numbers are parsed with Long.parseLong or Integer.parseInt, booleans accept true in any case or
 * 1, and strings are copied. No children are allowed.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class PageSetup extends ChartElement
{
  public PageSetup()
  {
    super();
    this.paperSize = 1L;
    this.firstPageNumber = 1L;
    this.orientation = "default";
    this.blackAndWhite = false;
    this.draft = false;
    this.useFirstPageNumber = false;
    // Both resolutions default to 600, and paper size, first page number and copies default to 1,
    // so a bare element still has every field set.
    this.horizontalDpi = 600;
    this.verticalDpi = 600;
    this.copies = 1L;
  }

  @Override
  public void parseAttributes(Attributes attributes)
  {
    String str_value;
    if ((str_value = attributes.getValue("", "paperSize")) != null)
      this.paperSize = Long.parseLong(str_value);
    if ((str_value = attributes.getValue("", "firstPageNumber")) != null)
      this.firstPageNumber = Long.parseLong(str_value);
    if ((str_value = attributes.getValue("", "orientation")) != null)
      this.orientation = new String(str_value);
    // "TRUE" or "1" gives true, while "0", "false" or any other text, such as "yes", gives false.
    if ((str_value = attributes.getValue("", "blackAndWhite")) != null)
      this.blackAndWhite = Boolean.parseBoolean(str_value) || "1".equals(str_value);
    if ((str_value = attributes.getValue("", "draft")) != null)
      this.draft = Boolean.parseBoolean(str_value) || "1".equals(str_value);
    if ((str_value = attributes.getValue("", "useFirstPageNumber")) != null)
      this.useFirstPageNumber = Boolean.parseBoolean(str_value) || "1".equals(str_value);
    if ((str_value = attributes.getValue("", "horizontalDpi")) != null)
      this.horizontalDpi = Integer.parseInt(str_value);
    if ((str_value = attributes.getValue("", "verticalDpi")) != null)
      this.verticalDpi = Integer.parseInt(str_value);
    if ((str_value = attributes.getValue("", "copies")) != null)
      this.copies = Long.parseLong(str_value);
  }

  @Override
  public ChartElement childElement(String localName)
  {
    throw new RuntimeException("Element 'CT_PageSetup' sholdn't have child element '" + localName + "'!");
  }

  public long paperSize;

  public long firstPageNumber;

  public String orientation;

  public boolean blackAndWhite;

  public boolean draft;

  public boolean useFirstPageNumber;

  public int horizontalDpi;

  public int verticalDpi;

  public long copies;
}
