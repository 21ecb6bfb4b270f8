/*
 * Supplies the fallback values for a numbering level. DEFAULT holds six entries, and
 * NumberingResolver.getValue and getLevelProps use it when a level map lacks a key or a level.
 */
package com.lanrobex.chart;

public class DefaultLevelProps extends PropertyMap2 {
    static {
        // Runs before DEFAULT is filled, because static blocks execute in textual order.
        ConstantRegistry.registerClass(DefaultLevelProps.class);
    }

    public static final DefaultLevelProps DEFAULT;

    static {
        DEFAULT = new DefaultLevelProps();
        DefaultLevelProps.DEFAULT.put(900, IntValue.of(0));
        DefaultLevelProps.DEFAULT.put(902, IntValue.of(0));
        DefaultLevelProps.DEFAULT.put(903, IntValue.of(0));
        DefaultLevelProps.DEFAULT.put(905, BoolValue.FALSE);
        DefaultLevelProps.DEFAULT.put(906, IntValue.of(0));
        DefaultLevelProps.DEFAULT.put(908, IntValue.of(0));
    }
}
