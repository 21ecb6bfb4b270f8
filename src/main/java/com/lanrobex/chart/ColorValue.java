/*
 * Represents either a concrete ARGB color or the shared AUTO marker. The raw accessors assert the
 * value is not AUTO, so callers must check isAuto first or get a JUnit AssertionFailedError.
 */
package com.lanrobex.chart;

import junit.framework.Assert;

public class ColorValue extends PropertyValue {
    public static final ColorValue AUTO = new ColorValue(true);
    private int argb;
    private boolean auto;

    public static ColorValue of(int argb) {
        return new ColorValue(argb);
    }

    public ColorValue(int argb) {
        this.argb = argb;
    }

    /**
     * Used only for AUTO, and argb stays 0, so telling AUTO apart from a real color 0 depends on
     * the auto flag in isEqualTo.
     */
    private ColorValue(boolean auto) {
        this.auto = true;
    }

    public final boolean isAuto() {
        return this.auto;
    }

    /**
     * Drops the alpha byte, so 0x80FF0000 yields 0xFF0000.
     */
    public final int getRgb() {
        Assert.assertFalse(this.auto);
        return this.argb & 0xffffff;
    }

    public final int getArgb() {
        Assert.assertFalse(this.auto);
        return this.argb;
    }

    @Override
    public final boolean isEqualTo(PropertyValue other) {
        boolean equal = false;
        if (other instanceof ColorValue) {
            ColorValue that = (ColorValue) other;
            if (this.auto == that.auto && this.argb == that.argb)
                equal = true;
        }
        return equal;
    }

    @Override
    public String toString() {
        return this.auto ? "(auto)" : "0x" + Integer.toHexString(this.argb);
    }
}
