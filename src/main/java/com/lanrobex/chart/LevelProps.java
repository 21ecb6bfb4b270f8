/*
 * Property value that nests the map of one numbering level; EMPTY wraps the shared level defaults.
 */
package com.lanrobex.chart;

public final class LevelProps extends NestedProperty {
    public static final LevelProps EMPTY = new LevelProps(
            DefaultLevelProps.DEFAULT);

    public LevelProps(DefaultLevelProps props) {
        super(props);
    }
}
