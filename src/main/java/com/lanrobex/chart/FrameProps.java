/*
 * Property map for frames that only registers its class with ConstantRegistry when the class
 * loads.
 */
package com.lanrobex.chart;

public class FrameProps extends PropertyMap2 {
    static {
        ConstantRegistry.registerClass(FrameProps.class);
    }
}
