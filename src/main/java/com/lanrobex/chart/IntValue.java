/*
 * Wraps an int as a property value compared by value. of() and copy() reuse the shared ZERO for 0
 * and allocate otherwise, while the public constructor always allocates.
 */
package com.lanrobex.chart;

import javax.annotation.Nullable;

public class IntValue extends PropertyValue {
    public static final IntValue ZERO = new IntValue(0);
    public int value;

    @Override
    public Object clone() {
        return this.copy();
    }

    public static IntValue of(int value) {
        return value == 0 ? ZERO : new IntValue(value);
    }

    public IntValue(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Any IntValue subclass holding the same number compares equal, since the check uses
     * instanceof.
     */
    @Override
    public boolean isEqualTo(@Nullable PropertyValue other) {
        return other instanceof IntValue && this.value == ((IntValue) other).value;
    }

    @Override
    public String toString() {
        return "I(" + this.value + ")";
    }

    public IntValue copy() {
        return IntValue.of(this.value);
    }
}
