/*
 * Reads the val attribute of an error value type element into errValType, keeping fixedVal when it
 * is absent; any child element throws RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class ErrValType extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
		String val = attributes.getValue("", "val");
		if(val!=null)
			this.errValType = new String(val);
	}
	
	@Override
	public ChartElement childElement(String name) {
		throw new RuntimeException("Element 'CT_ErrValType' sholdn't have child element '" + name + "'!");
	}
	public String errValType="fixedVal";
}
