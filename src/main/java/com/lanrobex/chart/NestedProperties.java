/*
 * PropertyMap2 subtype whose class loading registers its int constant names with ConstantRegistry.
 */
package com.lanrobex.chart;

public class NestedProperties extends PropertyMap2 {

	static {
		ConstantRegistry.registerClass(NestedProperties.class);
	}

}
