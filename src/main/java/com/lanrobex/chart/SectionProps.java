/*
 * Property map for sections that only registers its class with ConstantRegistry when the class
 * loads.
 */
package com.lanrobex.chart;

public class SectionProps extends PropertyMap2 {
    static {
        ConstantRegistry.registerClass(SectionProps.class);
    }
}
