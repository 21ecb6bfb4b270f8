/*
 * Holds a numeric reference: the formula in f, its cached values as NumData in numCache, and
 * optional extensions; each child is created, stored and returned by childElement, and other names
 * throw RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class NumRef extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("f".equals(name))
			elem = this.formula = new FormulaRef();
		else if ("numCache".equals(name))
			elem = this.numCache = new NumData();
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_NumRef' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public FormulaRef formula; 
	public NumData numCache; 
	public ExtensionList extensions;
}
