package com.lanrobex.chart;

import java.util.List;

/**
 * What the resolvers need from an open document: its style sheet, its string table, property maps
 * by id and its list styles.
 */
public interface DocumentContext {
    StyleSheet getStyleSheet();

    String getString(int id);

    /**
     * Ids index the document's own tables; what an unknown id gives depends on the implementation.
     */
    PropertyMap getProps(int id);

    List<Style> getLists();
}
