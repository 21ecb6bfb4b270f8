package com.lanrobex.chart;

import android.util.SparseArray;

/**
 * The ordinary property map: values kept in a SparseArray in ascending key order.
 */
public class PropertyMap2 extends PropertyMap implements Cloneable {
    public SparseArray<PropertyValue> values = new SparseArray<>();

    public final void set(int id, PropertyValue value) {
        this.values.put(id, value);
    }

    public final void put(int id, PropertyValue value) {
        this.set(id, value);
    }

    public final void remove(int id) {
        this.values.remove(id);
    }

    @Override
    public final PropertyValue getProperty(int id) {
        return this.values.get(id);
    }

    @Override
    public final boolean isEmpty() {
        return this.values.size() == 0;
    }

    /**
     * Entries count as equal when isEqualTo says so; the result is a plain PropertyMap2.
     */
    @Override
    public final PropertyMap2 subtract(PropertyMap2 other) {
        PropertyMap2 rest = new PropertyMap2();
        for (int i = 0; i < this.values.size(); i++) {
            int id = this.values.keyAt(i);
            PropertyValue value = this.values.valueAt(i);
            PropertyValue theirs = other.get(id);
            // Entries only other holds are ignored, so an empty result alone does not mean the
            // maps are equal.
            if (theirs == null || !value.isEqualTo(theirs))
                rest.set(id, value);
        }
        return rest;
    }

    @Override
    public final void applyTo(PropertyMap2 target) {
        for (int i = 0; i < this.values.size(); i++)
            target.set(this.values.keyAt(i), this.values.valueAt(i));
    }

    /**
     * A map of the same class with the same entries; the values themselves are shared.
     */
    public PropertyMap2 copy() {
        try {
            PropertyMap2 copy = (PropertyMap2) super.clone();
            // super.clone shares the SparseArray; cloning it gives the copy its own keys, so set
            // on one leaves the other alone.
            copy.values = this.values.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
