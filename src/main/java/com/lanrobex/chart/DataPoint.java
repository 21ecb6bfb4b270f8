/*
 * Holds the parsed children of a single data point element; it reads no attributes, and
 * childElement maps each known child name (idx, marker, spPr and so on) to a new typed object,
 * stores it in the matching field and returns it.
 */
package com.lanrobex.chart;

import org.xml.sax.Attributes;

public final class DataPoint extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		// A repeated child name replaces the earlier object in its field, because each branch
		// assigns rather than appends; a name outside this set throws RuntimeException.
		if ("idx".equals(name))
			elem = this.index = new IntElement();
		else if ("invertIfNegative".equals(name))
			elem = this.invertIfNegative = new BoolElement();
		else if ("marker".equals(name))
			elem = this.marker = new Marker();
		else if ("bubble3D".equals(name))
			elem = this.bubble3D = new BoolElement();
		else if ("explosion".equals(name))
			elem = this.explosion = new IntElement();
		else if ("spPr".equals(name))
			elem = this.shapeProperties = new ShapeProperties();
		else if ("pictureOptions".equals(name))
			elem = this.pictureOptions = new PictureOptions();
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_DPt' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public IntElement index;
	public BoolElement invertIfNegative;
	public Marker marker;
	public BoolElement bubble3D;
	public IntElement explosion;
	public ShapeProperties shapeProperties;
	public PictureOptions pictureOptions;
	public ExtensionList extensions;
}
