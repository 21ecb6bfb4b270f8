/*
 * Singleton property value meaning no value; it equals only its own shared instance, so identity
 * decides equality.
 */
package com.lanrobex.chart;

public final class NilValue extends PropertyValue {
    private static final NilValue INSTANCE = new NilValue();

    public static NilValue getInstance() {
        return INSTANCE;
    }

    private NilValue() {
    }

    @Override
    public final boolean isEqualTo(PropertyValue other) {
        return other == INSTANCE;
    }
}
