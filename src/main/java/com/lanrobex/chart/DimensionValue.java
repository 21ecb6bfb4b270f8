/*
 * An immutable length property. ZERO is shared through of, and equality compares unit and value
 * rather than identity.
 */
package com.lanrobex.chart;

/**
 * A length with its unit: 0 none, 1 percent, 2 twips, 3 auto.
 */
public final class DimensionValue extends PropertyValue {
    public static final DimensionValue ZERO = new DimensionValue(2, 0L);
    public static final DimensionValue AUTO = new DimensionValue(3, 0L);
    public static final DimensionValue NONE = new DimensionValue(0, 0L);
    private final int unit;
    private final long value;

    public DimensionValue(int unit, long value) {
        this.unit = unit;
        this.value = value;
    }

    /**
     * Returns the shared ZERO for 0 twips and a new object otherwise.
     */
    public static DimensionValue of(int unit, int value) {
        // Only unit 2 with value 0 returns a shared object. of(3, 0) builds a new object instead
        // of AUTO, so compare values with isEqualTo, not ==.
        return unit == 2 && value == 0 ? ZERO : new DimensionValue(unit, value);
    }

    public final long getValue() {
        return this.value;
    }

    @Override
    public final boolean isEqualTo(PropertyValue other) {
        // Both parts must match: 0 percent and 0 twips are not equal.
        return other instanceof DimensionValue && this.unit == ((DimensionValue) other).unit
                && this.value == ((DimensionValue) other).value;
    }

    @Override
    public final String toString() {
        // ZERO prints as DIM(2, 0).
        return "DIM(" + this.unit + ", " + this.value + ")";
    }
}
