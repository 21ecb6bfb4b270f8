/*
 * Collects the children of an OfPieChart element. Most children fill one field each and a repeat
 * replaces the earlier object, while ser and serLines children accumulate in series and serLines
 * in reading order. Each branch returns the new object, and names outside the set throw
 * RuntimeException.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class OfPieChart extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("ofPieType".equals(name))
			elem = this.ofPieType = new OfPieType();
		else if ("varyColors".equals(name))
			elem = this.varyColors = new BoolElement();
		else if ("ser".equals(name))
			this.series.add((ChartSeries) (elem = new ChartSeries()));
		else if ("dLbls".equals(name))
			elem = this.dataLabels = new DataLabels();
		else if ("gapWidth".equals(name))
			elem = this.gapWidth = new GapAmount();
		else if ("splitType".equals(name))
			elem = this.splitType = new SplitType();
		else if ("splitPos".equals(name))
			elem = this.splitPosition = new DoubleValue();
		else if ("custSplit".equals(name))
			elem = this.customSplit = new CustomSplit();
		else if ("secondPieSize".equals(name))
			elem = this.secondPieSize = new SecondPieSize();
		else if ("serLines".equals(name))
			this.serLines.add((Gridlines) (elem = new Gridlines()));
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_OfPieChart' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	public OfPieType ofPieType;
	public BoolElement varyColors;
	/**
	 * Series here are ChartSeries, not the LineSeries used by the line chart classes.
	 */
	public List<ChartSeries> series = new ArrayList<ChartSeries>(); // minOccurs = 0, maxOccurs = unbounded
	public DataLabels dataLabels;
	public GapAmount gapWidth;
	public SplitType splitType;
	/**
	 * splitPos is read as a DoubleValue, unlike the long-valued gapWidth.
	 */
	public DoubleValue splitPosition; 
	public CustomSplit customSplit; 
	public SecondPieSize secondPieSize;
	/**
	 * An empty list means no serLines child appeared; each one present is kept in reading order.
	 */
	public List<Gridlines> serLines = new ArrayList<Gridlines>();
	public ExtensionList extensions;
}
