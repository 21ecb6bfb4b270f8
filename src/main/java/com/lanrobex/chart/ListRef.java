package com.lanrobex.chart;

/**
 * A list style that points at the numbering definition holding its levels.
 */
public final class ListRef extends Style {
    /**
     * A separate id from the basedOn style id kept by Style.
     */
    private final int styleId;

    public ListRef(String name, int basedOn, int styleId) {
        super(name, basedOn);
        this.styleId = styleId;
    }

    public final int getStyleId() {
        return this.styleId;
    }
}
