/*
 * Table property map whose DEFAULT is filled once at class load, after its constants are
 * registered with ConstantRegistry. PADDING_IDS and MARGIN_IDS group three property ids each.
 */
package com.lanrobex.chart;

public class TableProperties extends PropertyMap2 {

	public static final int[] PADDING_IDS = new int[] { 319, 320, 321 };

	public static final int[] MARGIN_IDS = new int[] { 322, 323, 324 };

	public static final TableProperties DEFAULT;
	static {
		ConstantRegistry.registerClass(TableProperties.class);

		DEFAULT = new TableProperties();

		// Ids 317 and 319 to 324 get no default entry here, including every id listed in
		// PADDING_IDS and MARGIN_IDS.
		DEFAULT.set(301, IntValue.of(0));

		DEFAULT.set(303, IntValue.of(11906));

		DEFAULT.set(302, IntValue.of(16838));

		DEFAULT.set(304, IntValue.of(1417));

		DEFAULT.set(305, IntValue.of(1417));

		DEFAULT.set(306, IntValue.of(1417));

		DEFAULT.set(307, IntValue.of(1417));

		DEFAULT.set(308, IntValue.of(0));

		DEFAULT.set(309, IntValue.of(708));

		DEFAULT.set(310, IntValue.of(708));

		DEFAULT.set(311, IntValue.of(1));

		DEFAULT.set(312, IntValue.of(1));

		DEFAULT.set(313, IntValue.of(708));

		DEFAULT.set(314, BoolValue.FALSE);

		DEFAULT.set(315, NoteProps.DEFAULT_NOTE);

		DEFAULT.set(316, NoteProps.NONE);

		DEFAULT.set(318, BoolValue.TRUE);

		DEFAULT.set(325, BoolValue.FALSE);

	}

}
