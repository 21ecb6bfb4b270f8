package com.lanrobex.chart;

/**
 * A property whose value is a whole property map. The map is kept, not copied.
 */
public class NestedProperty extends PropertyValue {
    private final PropertyMap2 map;

    public NestedProperty(PropertyMap2 map) {
        this.map = map;
    }

    /**
     * Same map as getValue, typed as the base class.
     */
    public final PropertyMap getMap() {
        return this.map;
    }

    public final PropertyMap2 getValue() {
        return this.map;
    }

    /**
     * Equal when both maps hold the same ids with equal values.
     */
    @Override
    public final boolean isEqualTo(PropertyValue other) {
        if (!(other instanceof NestedProperty))
            return false;
        PropertyMap2 theirs = ((NestedProperty) other).map;
        // Subtract only keeps this side's entries, so it is checked both ways; one way alone would
        // call a map equal to any larger one.
        return this.map.subtract(theirs).isEmpty() && theirs.subtract(this.map).isEmpty();
    }

    @Override
    public String toString() {
        return "NESTED(" + this.map.values + ")";
    }
}
