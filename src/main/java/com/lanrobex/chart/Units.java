package com.lanrobex.chart;

public final class Units {
    /**
     * Points to twips, twenty to a point.
     */
    public static int toTwips(int points) {
        // 12 points gives 240; above Integer.MAX_VALUE / 20 the result wraps.
        return points * 20;
    }
}
