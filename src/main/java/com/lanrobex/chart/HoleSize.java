/*
 * Parses the val attribute of a HoleSize element as a long, defaulting to 10 when it is missing;
 * non-integer text makes Long.parseLong throw, and child elements throw RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class HoleSize extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String value = attributes.getValue("", "val");
		if(value!=null)
			this.value = Long.parseLong(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_HoleSize' sholdn't have child element '" + name + "'!");
	}
	
	public long value=10;
}
