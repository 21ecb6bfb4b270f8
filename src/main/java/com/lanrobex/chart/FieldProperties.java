package com.lanrobex.chart;

/**
 * The properties of a field; key 700 holds its instruction text.
 */
public class FieldProperties extends PropertyMap2 {
    /**
     * The keyword that begins a Word hyperlink field's instruction text.
     */
    public static final String HYPERLINK_PREFIX = "HYPERLINK";
}
