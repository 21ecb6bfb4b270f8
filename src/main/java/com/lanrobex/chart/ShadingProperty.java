/*
 * An immutable property value pairing a pattern number with a colour, matched in isEqualTo by both
 * fields together.
 */
package com.lanrobex.chart;

/**
 * A shading pattern with its ARGB colour; pattern 0 means no shading.
 */
public final class ShadingProperty extends PropertyValue {
    /**
     * Shared instance for the no-shading case; its colour is 0.
     */
    public static final ShadingProperty NONE = new ShadingProperty(0, 0);
    private final int pattern;
    private final int color;

    public ShadingProperty(int pattern, int color) {
        this.pattern = pattern;
        this.color = color;
    }

    public final int getPattern() {
        return this.pattern;
    }

    public final int getColor() {
        return this.color;
    }

    @Override
    public final boolean isEqualTo(PropertyValue other) {
        // Compares by value, not identity, so a fresh ShadingProperty(0, 0) matches NONE; any
        // other PropertyValue class gives false.
        return other instanceof ShadingProperty && this.pattern == ((ShadingProperty) other).pattern
                && this.color == ((ShadingProperty) other).color;
    }

    @Override
    public final String toString() {
        // The colour is shown in hex without padding: pattern 1 with color 0xFF0000 gives SHD(1,
        // 0xff0000).
        return "SHD(" + this.pattern + ", 0x" + Integer.toHexString(this.color) + ")";
    }
}
