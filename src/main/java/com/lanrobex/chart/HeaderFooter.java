/*
 * Reads three boolean flags from attributes and up to six header and footer strings from child
 * elements; each recognised child name gets a new StringElement that is stored in its own field
 * and returned, and other names throw RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class HeaderFooter extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		// Each flag becomes true for true in any letter case or for 1, and false for any other
		// present value such as 0; an absent attribute keeps the default (alignWithMargins true,
		// the other two false).
		String value = attributes.getValue("", "alignWithMargins");
		if(value!=null)
			this.alignWithMargins = Boolean.parseBoolean(value) || "1".equals(value);
		value = attributes.getValue("", "differentOddEven");
		if(value!=null)
			this.differentOddEven = Boolean.parseBoolean(value) || "1".equals(value);
		value = attributes.getValue("", "differentFirst");
		if(value!=null)
			this.differentFirst = Boolean.parseBoolean(value) || "1".equals(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		// A second child with the same name overwrites the first one in its field.
		if ("oddHeader".equals(name))
			elem = this.oddHeader = new StringElement();
		else if ("oddFooter".equals(name))
			elem = this.oddFooter = new StringElement();
		else if ("evenHeader".equals(name))
			elem = this.evenHeader = new StringElement();
		else if ("evenFooter".equals(name))
			elem = this.evenFooter = new StringElement();
		else if ("firstHeader".equals(name))
			elem = this.firstHeader = new StringElement();
		else if ("firstFooter".equals(name))
			elem = this.firstFooter = new StringElement();
		else
			throw new RuntimeException("Element 'CT_HeaderFooter' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public StringElement oddHeader;
	public StringElement oddFooter;
	public StringElement evenHeader;
	public StringElement evenFooter;
	public StringElement firstHeader;
	public StringElement firstFooter;
	public boolean alignWithMargins = true;
	public boolean differentOddEven = false;
	public boolean differentFirst = false;
}
