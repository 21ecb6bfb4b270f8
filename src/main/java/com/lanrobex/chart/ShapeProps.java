/*
 * Property map for shapes, with typed accessors over fixed keys. It provides defaults for width,
 * flags, padding and index, and reads that turn stored values into plain ints, colors and Android
 * Rect padding. Its border and padding writers fill only sides not yet set. Borders are read and
 * written as six sides in key order 510, 508, 511, 509, 512, 513, and padding as left 506, top
 * 504, right 507, bottom 505. The outline level is a plain field, not a map entry.
 */
package com.lanrobex.chart;

import android.graphics.Rect;

import com.lanrobex.chart.Borders.Border;

public class ShapeProps extends PropertyMap2 {
    public static final ShapeProps DEFAULT;
    private int outlineLevel;

    static {
        ConstantRegistry.registerClass(ShapeProps.class);

        DEFAULT = new ShapeProps();
        ShapeProps.DEFAULT.put(503, new DimensionValue(2, 4261L));
        ShapeProps.DEFAULT.put(502, BoolValue.TRUE);
        ShapeProps.DEFAULT.put(514, IntValue.of(0));
        ShapeProps.DEFAULT.put(504, DimensionValue.ZERO);
        ShapeProps.DEFAULT.put(505, DimensionValue.ZERO);
        ShapeProps.DEFAULT.put(506, DimensionValue.ZERO);
        ShapeProps.DEFAULT.put(507, DimensionValue.ZERO);
        ShapeProps.DEFAULT.put(517, IntValue.of(0));
    }

    public final int getIndent() {
        return this.getInt(514, 0);
    }

    public final int getWidth() {
        DimensionValue widthValue = (DimensionValue) this.get(503);
        return widthValue == null ? 0 : (int) widthValue.getValue();
    }

    /**
     * True only when key 519 holds an IntValue other than 1; a missing or non-integer entry gives
     * false.
     */
    public final boolean isVisible() {
        PropertyValue visible = this.get(519);
        return !(visible instanceof IntValue) ? false : ((IntValue) visible).getValue() != 1;
    }

    /**
     * True only when 519 holds an IntValue equal to 1, so a missing entry makes both this and
     * isVisible false.
     */
    public final boolean isManual() {
        return this.get(519) instanceof IntValue && !this.isVisible();
    }

    public final void setOutlineLevel(int outlineLevel) {
        this.outlineLevel = outlineLevel;
    }

    public final int getOutlineLevel() {
        return this.outlineLevel;
    }

    public final int getOpacity() {
        return this.getInt(501, 1);
    }

    public final int getIndexValue(int index) {
        return this.getInt(517, -1);
    }

    /**
     * A missing or AUTO fill yields the ARGB value -16777216, while getLineColor uses 0 in the
     * same case.
     */
    public final int getFillColor() {
        ColorValue fill = (ColorValue) this.get(515);
        return (fill == null || fill.isAuto() ? ColorValue.of(-16777216) : fill).getArgb();
    }

    public final int getLineColor() {
        ColorValue line = (ColorValue) this.get(516);
        return (line == null || line.isAuto() ? ColorValue.of(0) : line).getArgb();
    }

    /**
     * Unset sides come back as -1, the same marker writePadding treats as unset.
     */
    public final void readPadding(Rect rect, int reserved) {
        rect.set(this.readInt(506, -1), this.readInt(504, -1), this.readInt(507, -1), this.readInt(505, -1));
    }

    private int readInt(int id, int defaultValue) {
        DimensionValue value = (DimensionValue) this.get(id);
        return value != null ? (int) value.getValue() : defaultValue;
    }

    public final Borders.Border[] getBorders() {
        return new Border[]{this.readBorder(510), this.readBorder(508), this.readBorder(511),
                this.readBorder(509), this.readBorder(512), this.readBorder(513)};
    }

    /**
     * A missing entry and the OPAQUE marker both map to Border.DEFAULT, and NONE maps to
     * Border.NONE. Any other value becomes a new Border whose AUTO color is replaced by -16777216.
     */
    private Border readBorder(int id) {
        BorderValue border = (BorderValue) this.get(id);
        Border result;
        if (border != null && border != BorderValue.OPAQUE) {
            if (border == BorderValue.NONE) {
                result = Border.NONE;
            } else {
                int width = border.getWidth();
                ColorValue color = border.getColor();
                ColorValue color2 = color.isAuto() ? ColorValue.of(-16777216) : color;
                result = new Border(width, color2.getArgb());
            }
        } else {
            result = Border.DEFAULT;
        }
        return result;
    }

    // only sides that are still unset take the given borders
    public final void setBorders(Border[] borders) {
        // The identity check works because readBorder returns the Border.DEFAULT constant itself
        // for a side that is missing or OPAQUE. borders must hold at least six entries in
        // getBorders order.
        if (this.readBorder(510) == Border.DEFAULT) {
            this.put(510, borders[0].toValue());
        }
        if (this.readBorder(508) == Border.DEFAULT) {
            this.put(508, borders[1].toValue());
        }
        if (this.readBorder(511) == Border.DEFAULT) {
            this.put(511, borders[2].toValue());
        }
        if (this.readBorder(509) == Border.DEFAULT) {
            this.put(509, borders[3].toValue());
        }
        if (this.readBorder(512) == Border.DEFAULT) {
            this.put(512, borders[4].toValue());
        }
        if (this.readBorder(513) == Border.DEFAULT) {
            this.put(513, borders[5].toValue());
        }
    }

    public final void writePadding(Rect rect) {
        // A side is written only when it is still unset and the rect gives a value other than -1.
        // For example, rect.left 5 with no 506 entry stores DimensionValue.of(2, 5).
        if (-1 == this.readInt(506, -1) && -1 != rect.left) {
            this.put(506, DimensionValue.of(2, rect.left));
        }
        if (-1 == this.readInt(504, -1) && -1 != rect.top) {
            this.put(504, DimensionValue.of(2, rect.top));
        }
        if (-1 == this.readInt(507, -1) && -1 != rect.right) {
            this.put(507, DimensionValue.of(2, rect.right));
        }
        if (-1 == this.readInt(505, -1) && -1 != rect.bottom) {
            this.put(505, DimensionValue.of(2, rect.bottom));
        }
    }
}
