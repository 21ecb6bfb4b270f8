/*
 * Holds one legend entry's idx, delete flag, text properties and extensions, each created by
 * childElement when that child name is met, stored in its field and returned; the element has no
 * attributes, and unknown children throw RuntimeException.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class LegendEntry extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("idx".equals(name))
			elem = this.index = new IntElement();
		else if ("delete".equals(name))
			elem = this.delete = new BoolElement();
		else if ("txPr".equals(name))
			elem = this.textProperties = new TextProperties();
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_LegendEntry' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public IntElement index; 
	public BoolElement delete; 
	public TextProperties textProperties;
	public ExtensionList extensions; 
}
