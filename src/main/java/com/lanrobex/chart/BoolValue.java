/*
 * Wraps a boolean as a property value with exactly two shared instances, TRUE and FALSE. The
 * constructor is private, so of, copy and clone all hand back one of those two instead of building
 * a new object.
 */
package com.lanrobex.chart;

public final class BoolValue extends PropertyValue {
    public static final BoolValue FALSE = new BoolValue(false);
    public static final BoolValue TRUE = new BoolValue(true);
    private boolean value;

    @Override
    public final Object clone() {
        return this.copy();
    }

    private BoolValue(boolean value) {
        this.value = value;
    }

    public final boolean getValue() {
        return this.value;
    }

    public static BoolValue of(boolean value) {
        return value ? TRUE : FALSE;
    }

    @Override
    public final boolean isEqualTo(PropertyValue other) {
        return other instanceof BoolValue && this.value == ((BoolValue) other).value;
    }

    @Override
    public final String toString() {
        return this.value ? "TRUE" : "FALSE";
    }

    /**
     * Returns the shared instance for this value, so the result is identical to this object.
     */
    public final BoolValue copy() {
        return of(this.value);
    }
}
