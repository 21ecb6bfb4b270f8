/*
 * Parses the val attribute of an order element as a long, defaulting to 2 when it is missing;
 * non-integer text makes Long.parseLong throw, and child elements throw RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class Order extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String value = attributes.getValue("", "val");
		if(value!=null)
			this.value = Long.parseLong(value);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_Order' sholdn't have child element '" + name + "'!");
	}
	
	public long value = 2;
}
