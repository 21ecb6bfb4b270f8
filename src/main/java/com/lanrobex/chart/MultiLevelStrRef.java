/*
 * Pairs a formula reference with its cached multi-level string data and optional extensions;
 * childElement creates the FormulaRef, MultiLevelStrData or ExtensionList matching f,
 * multiLvlStrCache or extLst, stores it and returns it, rejecting other names.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class MultiLevelStrRef extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("f".equals(name))
			elem = this.formula = new FormulaRef();
		else if ("multiLvlStrCache".equals(name))
			elem = this.multiLevelCache = new MultiLevelStrData();
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_MultiLvlStrRef' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public FormulaRef formula; 
	public MultiLevelStrData multiLevelCache;
	public ExtensionList extensions;
}
