/*
 * Holds the fallback character property map DEFAULT, built once in the static initializer.
 * PropertyResolver.findDefault returns an entry from it when no run and no stylesheet default run
 * properties supply that id.
 */
package com.lanrobex.chart;

public class CharacterProperties extends PropertyMap2 {

	public static final CharacterProperties DEFAULT;

	static {

		// Registration runs before DEFAULT is filled, so the names of this class's int constants
		// are recorded as soon as the class loads.
		ConstantRegistry.registerClass(CharacterProperties.class);

		DEFAULT = new CharacterProperties();

		// Ids 113, 121, 124, 125 and 139 get no entry here, so a lookup for them that misses every
		// earlier layer can end as null.
		DEFAULT.set(100, IntValue.of(0));

		DEFAULT.set(104, BoolValue.FALSE);

		DEFAULT.set(105, BoolValue.FALSE);

		DEFAULT.set(106, IntValue.of(0));

		DEFAULT.set(107, IntValue.of(24));

		DEFAULT.set(108, new ColorValue(-16777216));

		DEFAULT.set(109, new ColorValue(-1));

		DEFAULT.set(110, new ColorValue(-16777216));

		DEFAULT.set(111, IntValue.of(0));

		DEFAULT.set(112, IntValue.of(0));

		DEFAULT.set(114, IntValue.of(0));

		DEFAULT.set(115, IntValue.of(0));

		DEFAULT.set(116, BoolValue.FALSE);

		DEFAULT.set(117, IntValue.of(0));

		DEFAULT.set(119, ShadingProperty.NONE);

		DEFAULT.set(120, BorderValue.OPAQUE);

		DEFAULT.set(123, BoolValue.FALSE);

		DEFAULT.set(126, BoolValue.FALSE);

		DEFAULT.set(127, BoolValue.FALSE);

		DEFAULT.set(128, BoolValue.FALSE);

		DEFAULT.set(129, IntValue.of(100));

		DEFAULT.set(130, IntValue.of(0));

		DEFAULT.set(131, BoolValue.FALSE);

	}

}
