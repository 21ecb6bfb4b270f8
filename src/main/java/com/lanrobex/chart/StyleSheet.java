package com.lanrobex.chart;

/**
 * A document's styles. getStyle gives null for an id with no style, which ends a walk along
 * getBasedOn.
 */
public interface StyleSheet {
    PropertyMap getDefaultRunProperties();

    PropertyMap getDefaultParagraphProperties();

    /**
     * Takes the ids from Style.getBasedOn, so -1 gives null.
     */
    Style getStyle(int id);

    Style getDefaultParagraphStyle();

    Style getDefaultCharacterStyle();
}
