/*
 * Holds a multi-level string cache: ptCount goes into pointCount, an optional extLst into
 * extensions, and each lvl child is appended as a Level to levels; other child names throw
 * RuntimeException.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public final class MultiLevelStrData extends ChartElement {
	@Override
	public void readAttributes(final Attributes attributes) {
	}
	
	@Override
	public ChartElement childElement(String name) {
		ChartElement elem;
		if ("ptCount".equals(name))
			elem = this.pointCount = new IntElement();
		else if ("lvl".equals(name))
			this.levels.add((Level) (elem = new Level()));
		else if ("extLst".equals(name))
			elem = this.extensions = new ExtensionList();
		else
			throw new RuntimeException("Element 'CT_MultiLvlStrData' sholdn't have child element '" + name + "'!");
		return elem;
	}
	
	/**
	 * Order in levels matches document order, and the list stays empty when no lvl child appears.
	 */
	public List<Level> levels = new ArrayList<Level>(); // minOccurs = 0, maxOccurs = unbounded
	public IntElement pointCount;
	public ExtensionList extensions;
}
