/*
 * Holds a border's width, spacing and optional color as a property value. of() returns the shared
 * NONE or OPAQUE instance for the special widths and builds a new value for the rest. Equality
 * compares all three fields and treats two null colors as equal.
 */
package com.lanrobex.chart;

public final class BorderValue extends PropertyValue {
    /**
     * Width 255 with the spacing of 4 set by the one-argument constructor is exactly what
     * isDefault() recognises.
     */
    public static final BorderValue OPAQUE = new BorderValue(255);
    public static final BorderValue NONE = new BorderValue(0);
    protected int width;
    protected int space;
    protected ColorValue color;

    private BorderValue(int width) {
        this.width = width;
        this.space = 4;
    }

    /**
     * Widths outside 0..26 are ignored, and the value keeps width 0, spacing 4 and no color.
     */
    private BorderValue(int width, int space, ColorValue color) {
        this.width = 0;
        this.space = 4;
        if (width >= 0 && width <= 26) {
            this.width = width;
            this.space = space;
            this.color = color;
        }
    }

    /**
     * Example: of(0, …) gives NONE, and of(255, …) or any negative width gives OPAQUE. of(12, 2,
     * c) builds a new value with those fields, while of(40, 2, c) builds one holding width 0,
     * spacing 4 and no color.
     */
    public static BorderValue of(int width, int space, ColorValue color) {
        return width == 0 ? NONE : (width >= 0 && width != 255 ? new BorderValue(width, space, color) : OPAQUE);
    }

    public final boolean isDefault() {
        return 255 == this.width && 4 == this.space;
    }

    @Override
    public final boolean isEqualTo(PropertyValue other) {
        return other instanceof BorderValue ? this.width == ((BorderValue) other).width &&
                this.space == ((BorderValue) other).space
                && (this.color == null ? ((BorderValue) other).color == null
                        : this.color.isEqualTo(((BorderValue) other).color))
                : false;
    }

    public final int getWidth() {
        return this.width;
    }

    public final ColorValue getColor() {
        return this.color;
    }

    public final int getSpace() {
        return this.space;
    }

    @Override
    public final String toString() {
        return this.color != null ? "Border(" + this.width + ", " + this.space + ", " + this.color.toString() + ")"
                : "Border(" + this.width + ", " + this.space + ", )";
    }
}
