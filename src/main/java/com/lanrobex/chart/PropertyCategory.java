/*
 * The three kinds of map a PropertyStore gives for each index.
 */
package com.lanrobex.chart;

public enum PropertyCategory {
    paragraphProperties, cellProperties, spanProperties
}
