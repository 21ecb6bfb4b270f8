/*
 * Holds four spacing amounts for notes as a property value, with two shared presets and
 * field-by-field equality. Instances built with the same numbers through the public constructor
 * compare equal to the presets.
 */
package com.lanrobex.chart;

public final class NoteProps extends PropertyValue {
    /**
     * DEFAULT_NOTE and NONE differ only in left and right spacing, 3 and 3 versus 0 and 0, with
     * top 1 and bottom 0 in both.
     */
    public static final NoteProps DEFAULT_NOTE = new NoteProps(3, 3, 1, 0);
    public static final NoteProps NONE = new NoteProps(0, 0, 1, 0);
    protected int leftSpace;
    protected int rightSpace;
    protected int topSpace;
    protected int bottomSpace;

    public NoteProps(int leftSpace, int rightSpace, int topSpace,
                     int bottomSpace) {
        this.leftSpace = leftSpace;
        this.rightSpace = rightSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public final boolean isEqualTo(PropertyValue other) {
        return other instanceof NoteProps ? this.leftSpace == ((NoteProps) other).leftSpace
                && this.rightSpace == ((NoteProps) other).rightSpace
                && this.topSpace == ((NoteProps) other).topSpace
                && this.bottomSpace == ((NoteProps) other).bottomSpace
                : false;
    }

    public final int getRightSpace() {
        return this.rightSpace;
    }

    public final int getLeftSpace() {
        return this.leftSpace;
    }

    public final int getBottomSpace() {
        return this.bottomSpace;
    }

    public final int getTopSpace() {
        return this.topSpace;
    }

    @Override
    public final String toString() {
        // Lists the spacings in constructor order: left, right, top, bottom.
        return "NoteProps(" + this.leftSpace + ", " + this.rightSpace + ", "
                + this.topSpace + ", " + this.bottomSpace + ")";
    }
}
