/*
 * Gathers the children of a line chart element. Single-valued children (grouping, varyColors,
 * dLbls, dropLines, hiLowLines, upDownBars, marker, smooth, extLst) are each stored in one field,
 * and a repeat replaces the earlier object, while ser and axId children accumulate in lists; other
 * names throw RuntimeException.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class LineChart extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("grouping".equals(name))
			elem = this.grouping = new Grouping();
		else if ("varyColors".equals(name))
			elem = this.varyColors = new BoolElement();
		else if ("ser".equals(name))
			this.series.add((LineSeries) (elem = new LineSeries()));
		else if ("dLbls".equals(name))
			elem = this.dataLabels = new DataLabels();
		else if ("dropLines".equals(name))
			elem = this.dropLines = new Gridlines();
		else if ("hiLowLines".equals(name))
			elem = this.hiLowLines = new Gridlines();
		else if ("upDownBars".equals(name))
			elem = this.upDownBars = new UpDownBars();
		else if ("marker".equals(name))
			elem = this.marker = new BoolElement();
		else if ("smooth".equals(name))
			elem = this.smooth = new BoolElement();
		else if ("axId".equals(name))
			this.axIds.add((IntElement) (elem = new IntElement()));
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_LineChart' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public Grouping grouping;
	public BoolElement varyColors;
	public List<LineSeries> series = new ArrayList<LineSeries>(); // minOccurs = 0, maxOccurs = unbounded
	public DataLabels dataLabels;
	/**
	 * dropLines and hiLowLines share the Gridlines type and differ only in the child name that
	 * fills them.
	 */
	public Gridlines dropLines;
	public Gridlines hiLowLines;
	public UpDownBars upDownBars;
	/**
	 * Here marker is a BoolElement flag, not the Marker object that DataPoint keeps.
	 */
	public BoolElement marker;
	public BoolElement smooth;
	/**
	 * Holds every axId child in reading order, duplicates included.
	 */
	public List<IntElement> axIds = new ArrayList<IntElement>();
	public ExtensionList extensions;
}
