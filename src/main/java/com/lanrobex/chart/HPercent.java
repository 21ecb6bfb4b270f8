/*
 * Parses the val attribute of an HPercent element as a long, keeping 100 when it is absent;
 * non-integer text makes Long.parseLong throw, and any child element raises RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class HPercent extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String value = attributes.getValue("", "val");
		if(value!=null)
			this.value = Long.parseLong(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_HPercent' sholdn't have child element '" + name + "'!");
	}
	
	public long value=100;
}
