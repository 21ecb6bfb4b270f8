package com.lanrobex.chart;

/**
 * The formatting runs of a document part: for each index, the map of its category, where the run
 * holding it starts and how long it is, plus table nesting and fields.
 */
public interface PropertyStore {
    /**
     * Runs are per category: one index may lie in runs of different start and length for each
     * category.
     */
    PropertyMap getProperties(int index, PropertyCategory category);

    int getRunStart(int index, PropertyCategory category);

    int getRunLength(int index, PropertyCategory category);

    int size();

    /**
     * 0 outside any table.
     */
    int getTableLevel(int index);

    PropertyMap getCellAt(int index, int level, PropertyCategory category);

    /**
     * Held while fields are iterated.
     */
    Object getLock();

    PropertyIterator<FieldProperties> getFields(int index);
}
