/*
 * Numbering definition map whose DEFAULT comes from ListStyles.create(8), while LEVEL_IDS maps
 * level indices 0 to 8 onto keys 804 to 812.
 */
package com.lanrobex.chart;

public class NumberingProps extends PropertyMap2 {
    public static final NumberingProps DEFAULT = ListStyles.create(8);
    public static final int[] LEVEL_IDS = {804,
            805, 806,
            807, 808,
            809, 810,
            811, 812};

    static {
        ConstantRegistry.registerClass(NumberingProps.class);
    }
}
