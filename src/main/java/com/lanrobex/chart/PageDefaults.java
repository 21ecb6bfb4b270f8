/*
 * Property map class that also serves as the nested indent map of numbering levels. Its static
 * block sets the three default size fields, registers the class and fills DEFAULT with a fallback
 * for every key from 200 to 220 except 209 and 210.
 */
package com.lanrobex.chart;

public class PageDefaults extends PropertyMap2 {
    public static final PageDefaults DEFAULT;

    /**
     * These start at 0 and are overwritten in the static block below, so reads after class
     * initialisation see 720, 720 and 360 until something reassigns them.
     */
    public static int defaultWidth = 0;
    public static int defaultHeight = 0;
    public static int defaultMargin = 0;

    static {
        defaultHeight = 720;
        defaultWidth = 720;
        defaultMargin = 360;
        ConstantRegistry.registerClass(PageDefaults.class);

        DEFAULT = new PageDefaults();
        PageDefaults.DEFAULT.put(200, IntValue.ZERO);
        PageDefaults.DEFAULT.put(201, IntValue.ZERO);
        PageDefaults.DEFAULT.put(202, IntValue.ZERO);
        PageDefaults.DEFAULT.put(208, IntValue.of(0));
        PageDefaults.DEFAULT.put(203, IntValue.ZERO);
        PageDefaults.DEFAULT.put(204, IntValue.ZERO);
        PageDefaults.DEFAULT.put(205, IntValue.of(0));
        PageDefaults.DEFAULT.put(206, IntValue.of(240));
        PageDefaults.DEFAULT.put(207, BoolValue.FALSE);
        PageDefaults.DEFAULT.put(211, ColorValue.AUTO);
        PageDefaults.DEFAULT.put(212, ColorValue.AUTO);
        PageDefaults.DEFAULT.put(213, IntValue.of(0));
        PageDefaults.DEFAULT.put(214, BorderValue.OPAQUE);
        PageDefaults.DEFAULT.put(215, BorderValue.OPAQUE);
        PageDefaults.DEFAULT.put(216, BorderValue.OPAQUE);
        PageDefaults.DEFAULT.put(217, BorderValue.OPAQUE);
        PageDefaults.DEFAULT.put(218, BorderValue.OPAQUE);
        PageDefaults.DEFAULT.put(219, BorderValue.OPAQUE);
        PageDefaults.DEFAULT.put(220, BoolValue.FALSE);
    }
}
