package com.lanrobex.chart;

public final class Borders {
    /**
     * A border as drawn: width and ARGB colour. NONE and DEFAULT are told apart by identity.
     */
    public static final class Border {
        public static final Border NONE = new Border(0, 0);
        /**
         * A side with no border of its own, which takes the default.
         */
        public static final Border DEFAULT = new Border(-1, 0);
        private final int width;
        private final int argb;

        public Border(int width, int argb) {
            this.width = width;
            this.argb = argb;
        }

        /**
         * The property value this border is read back from: NONE and DEFAULT give the shared
         * BorderValue.NONE and BorderValue.OPAQUE.
         */
        public final PropertyValue toValue() {
            // A new Border(0, 0) is not NONE: this compares identity, so it gets a fresh
            // BorderValue.
            if (this == NONE)
                return BorderValue.NONE;
            if (this == DEFAULT)
                return BorderValue.OPAQUE;
            return BorderValue.of(this.width, 0, ColorValue.of(this.argb));
        }
    }
}
