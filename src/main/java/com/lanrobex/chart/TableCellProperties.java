/*
 * Table cell property map with a DEFAULT built at class load. Its typed readers cover colours for
 * ids 1014 and 1015, padding written into an android Rect, and six border specs. Each reader
 * substitutes its own fallback when get returns null. Tab stops are held in a separate list
 * outside the map.
 */
package com.lanrobex.chart;

import android.graphics.Rect;

import java.util.List;

public class TableCellProperties extends PropertyMap2 {

	public static final TableCellProperties DEFAULT;

	static {

		ConstantRegistry.registerClass(TableCellProperties.class);

		DEFAULT = new TableCellProperties();

		DEFAULT.set(1000, DimensionValue.AUTO);

		DEFAULT.set(1013, IntValue.of(0));

		DEFAULT.set(1002, DimensionValue.NONE);

		DEFAULT.set(1001, DimensionValue.NONE);

		DEFAULT.set(1003, DimensionValue.NONE);

		DEFAULT.set(1004, DimensionValue.NONE);

		DEFAULT.set(1005, DimensionValue.NONE);

		DEFAULT.set(1006, DimensionValue.NONE);

		DEFAULT.set(1007, BorderValue.of(1, 2, ColorValue.AUTO));

		DEFAULT.set(1008, BorderValue.of(1, 2, ColorValue.AUTO));

		DEFAULT.set(1009, BorderValue.of(1, 2, ColorValue.AUTO));

		DEFAULT.set(1010, BorderValue.of(1, 2, ColorValue.AUTO));

		DEFAULT.set(1011, BorderValue.of(1, 2, ColorValue.AUTO));

		DEFAULT.set(1012, BorderValue.of(1, 2, ColorValue.AUTO));

		DEFAULT.set(1014, ColorValue.AUTO);

		DEFAULT.set(1015, ColorValue.AUTO);

		DEFAULT.set(1016, IntValue.of(0));

		DEFAULT.set(1017, BoolValue.FALSE);

	}

	/**
	 * Null means no tab stops were set; the list is stored and returned as given, without copying.
	 */
	private List<Integer> tabStops;

	public final boolean hasTabStops() {
		return this.tabStops != null;
	}

	public final void setTabStops(List<Integer> tabstops) {
		this.tabStops = tabstops;
	}

	public final List<Integer> getTabStops() {
		return this.tabStops;
	}

	public final int getLevel(int index) {
		return this.getInt(1016, -1);
	}

	public final int getShadowColor() {
		ColorValue cy = (ColorValue) this.get(1014);
		if (cy == null || cy.isAuto()) {
			// Null or auto becomes ColorValue.of(-16777216); getHighlightColor substitutes 0 the
			// same way.
			cy = ColorValue.of(-16777216);
		}

		return cy.getArgb();
	}

	public final int getHighlightColor() {
		ColorValue cy = (ColorValue) this.get(1015);
		if (cy == null || cy.isAuto()) {
			cy = ColorValue.of(0);
		}

		return cy.getArgb();
	}

	public final void fillPadding(Rect padding, int level) {

		// Rect.set takes left, top, right, bottom, so 1005 is left, 1003 top, 1006 right and 1004
		// bottom. Each missing side becomes -1.
		padding.set(this.getDimension(1005, -1), this.getDimension(1003, -1),
				this.getDimension(1006, -1), this.getDimension(1004, -1));
	}

	private int getDimension(int propertyId, int defaultWidth) {
		DimensionValue p = (DimensionValue) this.get(propertyId);
		int ret;
		if (p != null) {
			ret = (int) p.getValue();
		} else {
			ret = defaultWidth;
		}

		return ret;
	}

	public final Borders.Border[] getBorderSpecs() {
		// The result holds the specs for ids 1009, 1007, 1010, 1008, 1011 and 1012, in that order.
		return new Borders.Border[]{this.getBorderSpec(1009),
				this.getBorderSpec(1007), this.getBorderSpec(1010),
				this.getBorderSpec(1008), this.getBorderSpec(1011),
				this.getBorderSpec(1012)};
	}

	private Borders.Border getBorderSpec(int propertyId) {
		BorderValue p = (BorderValue) this.get(propertyId);
		Borders.Border ret;
		// Compared by identity: null or OPAQUE gives Border.DEFAULT and NONE gives Border.NONE.
		// Anything else gives a new Border from its width and colour, with an auto colour replaced
		// by -16777216.
		if (p != null && p != BorderValue.OPAQUE) {
			if (p == BorderValue.NONE) {
				ret = Borders.Border.NONE;
			} else {
				int width = p.getWidth();
				ColorValue cy = p.getColor();
				if (cy.isAuto()) {
					cy = ColorValue.of(-16777216);
				}

				ret = new Borders.Border(width, cy.getArgb());
			}
		} else {
			ret = Borders.Border.DEFAULT;
		}

		return ret;
	}
}
