package com.lanrobex.chart;

/**
 * An entry of an ItemList.
 */
public interface Item {
}
