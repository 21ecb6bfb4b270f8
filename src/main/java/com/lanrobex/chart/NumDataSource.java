/*
 * Holds whichever of numRef or numLit appears under a numeric data source; both fields stay null
 * if neither does, and any other child name throws RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class NumDataSource extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("numRef".equals(name))
			elem = this.numRef = new NumRef();
		else if ("numLit".equals(name))
			elem = this.numLiteral = new NumData();
		else
			throw new RuntimeException("Element 'CT_NumDataSource' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public NumRef numRef;
	public NumData numLiteral;
}
