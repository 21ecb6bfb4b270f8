/*
 * IntValue subclass whose of2 always allocates, unlike IntValue.of, which reuses ZERO for 0.
 */
package com.lanrobex.chart;

public final class NumericValue extends IntValue {
    public static final NumericValue ZERO2 = new NumericValue(0);

    private NumericValue(int value) {
        super(value);
    }

    public static NumericValue of2(int value) {
        return new NumericValue(value);
    }
}
