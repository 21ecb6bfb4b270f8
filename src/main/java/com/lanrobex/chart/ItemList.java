/*
 * Wraps a list of items as a property value with ordered, element-by-element equality and a
 * bracketed text form.
 */
package com.lanrobex.chart;

import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.Nonnull;

import junit.framework.Assert;

public class ItemList<T extends Item> extends PropertyValue {
    protected ArrayList<T> items;

    /**
     * The list is held, not copied, so later changes to it show through this value.
     */
    public ItemList(@Nonnull ArrayList<T> items) {
        Assert.assertNotNull(items);
        this.items = items;
    }

    @Override
    public final boolean isEqualTo(PropertyValue other) {
        // Equal sizes are required first. Both iterators then advance together, and the loop
        // returns true once this side runs out, so two empty lists are equal. The first pair that
        // fails equals ends with false.
        if (other instanceof ItemList) {
            ItemList that = (ItemList) other;
            if (this.items.size() == that.items.size()) {
                Iterator<T> iterator = this.items.iterator();
                Iterator iterator1 = that.items.iterator();
                do {
                    if (!iterator.hasNext())
                        return true;
                } while (iterator.next().equals((Item) iterator1.next()));
            }
        }
        return false;
    }

    public final Item get(int index) {
        return this.items.get(index);
    }

    public final int size() {
        return this.items.size();
    }

    @Override
    public String toString() {
        String result = this.getClass().getSimpleName() + "[";
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            result = result
                    + ((Item) iterator.next()).toString();
        }
        return result + "]";
    }
}
