/*
 * Steps through values one at a time, as PropertyStore.getFields hands out fields.
 */
package com.lanrobex.chart;

public interface PropertyIterator<T> {
    boolean hasNext();

    T next();
}
