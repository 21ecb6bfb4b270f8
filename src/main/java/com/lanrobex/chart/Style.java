package com.lanrobex.chart;

/**
 * A named style and the id of the style it is based on (-1 for none).
 */
public class Style {
    private final String name;
    private final int basedOn;

    public Style(String name, int basedOn) {
        this.name = name;
        this.basedOn = basedOn;
    }

    /**
     * An id for StyleSheet.getStyle; a walk along it stops where that gives null.
     */
    public final int getBasedOn() {
        return this.basedOn;
    }

    public final String getName() {
        return this.name;
    }
}
