package com.lanrobex.chart;

/**
 * A set of properties keyed by int ids. Lookups give null for an id the map does not hold.
 */
public abstract class PropertyMap {

    /**
     * Returns a new map with the entries of this map that other lacks or holds with another
     * value, or null where a map cannot tell.
     */
    public abstract PropertyMap2 subtract(PropertyMap2 other);

    /**
     * An absent id must give null, not throw; getInt and getString count on that.
     */
    public abstract PropertyValue getProperty(int id);

    /**
     * Sets every entry of this map on target, replacing what target held under the same ids.
     */
    public abstract void applyTo(PropertyMap2 target);

    public abstract boolean isEmpty();

    /**
     * get and find only forward to getProperty, so overriding it changes all three.
     */
    public final PropertyValue get(int id) {
        return this.getProperty(id);
    }

    public final PropertyValue find(int id) {
        return this.getProperty(id);
    }

    /**
     * A missing value, or one that is not an IntValue, gives defaultValue.
     */
    public final int getInt(int id, int defaultValue) {
        PropertyValue value = this.getProperty(id);
        // instanceof is false for null, so one test covers both a missing id and a wrong type.
        return value instanceof IntValue ? ((IntValue) value).getValue() : defaultValue;
    }

    /**
     * A missing value, or one that is not a StringValue, gives defaultValue.
     */
    public final String getString(int id, String defaultValue) {
        PropertyValue value = this.getProperty(id);
        return value instanceof StringValue ? ((StringValue) value).getText() : defaultValue;
    }
}
