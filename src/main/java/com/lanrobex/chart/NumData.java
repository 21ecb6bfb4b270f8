/*
 * Models numeric data, used both as the numCache of NumRef and the numLit of NumDataSource,
 * holding formatCode, ptCount, extLst and a list of NumVal points appended as pt children arrive.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class NumData extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("formatCode".equals(name))
			elem = this.formatCode = new StringElement();
		else if ("ptCount".equals(name))
			elem = this.pointCount = new IntElement();
		else if ("pt".equals(name))
			this.points.add((NumVal) (elem = new NumVal()));
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_NumData' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public StringElement formatCode;
	public IntElement pointCount;
	/**
	 * Points are kept in reading order; each NumVal carries its own parsed idx, so a point's list
	 * position and its index can differ.
	 */
	public List<NumVal> points = new ArrayList<NumVal>(); // minOccurs = 0, maxOccurs = unbounded
	public ExtensionList extensions;
}
