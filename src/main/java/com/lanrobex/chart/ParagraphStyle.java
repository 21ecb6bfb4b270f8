/*
 * A Style that also holds a paragraph property map, stored as passed and returned by its getter.
 */
package com.lanrobex.chart;

public final class ParagraphStyle extends Style {
    private final PropertyMap paragraphProperties;

    public ParagraphStyle(String name, int basedOn, PropertyMap paragraphProperties) {
        super(name, basedOn);
        this.paragraphProperties = paragraphProperties;
    }

    public final PropertyMap getParagraphProperties() {
        return this.paragraphProperties;
    }
}
