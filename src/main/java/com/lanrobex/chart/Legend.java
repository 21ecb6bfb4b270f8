/*
 * Builds the parsed form of a legend element: single children such as legendPos, layout, overlay,
 * spPr and txPr land in their own fields, while every legendEntry child is appended to entries in
 * reading order.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class Legend extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		// Each match creates a new object and returns it; a repeated single child replaces the
		// earlier one, and an unknown name throws RuntimeException.
		if ("legendPos".equals(name))
			elem = this.legendPos = new LegendPos();
		else if ("legendEntry".equals(name))
			this.entries.add((LegendEntry) (elem = new LegendEntry()));
		else if ("layout".equals(name))
			elem = this.layout = new Layout();
		else if ("overlay".equals(name))
			elem = this.overlay = new BoolElement();
		else if ("spPr".equals(name))
			elem = this.shapeProperties = new ShapeProperties();
		else if ("txPr".equals(name))
			elem = this.textProperties = new TextProperties();
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_Legend' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public LegendPos legendPos; 
	public List<LegendEntry> entries = new ArrayList<LegendEntry>(); // minOccurs = 0, maxOccurs = unbounded
	public Layout layout;
	public BoolElement overlay;
	public ShapeProperties shapeProperties; 
	public TextProperties textProperties; 
	public ExtensionList extensions;
}
