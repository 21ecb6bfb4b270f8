/*
 * Builds ready-made numbering definitions by list type. create picks a builder, and each builder
 * fills a NumberingProps with key 801 plus nine levels under keys 804 to 812, the same order as
 * NumberingProps.LEVEL_IDS. Every level comes from createLevel, which fills the fixed level keys,
 * the optional text pattern and a nested indent map. Bulleted lists share one glyph cycle after
 * the first level, and numbered lists follow a fixed per-level series and restart pattern. The
 * outline style repeats every enclosing level number in its text.
 */
package com.lanrobex.chart;

public final class ListStyles {
    /**
     * Types 0 to 11 each select a style. Type 8 and any unknown type both give the createDefault
     * result, which is also what NumberingProps.DEFAULT holds.
     */
    public static NumberingProps create(int type) {
        NumberingProps styles;
        switch (type) {
            case 10:
                styles = createBulleted(23, 0, 0, "◦");
                break;
            // Each level's text lists every level number up to its own, so level 2 uses
            // "%1.%2.%3.".
            case 9:
                styles = new NumberingProps();
                styles.put(801, IntValue.of(1));
                styles.put(804, new LevelProps(createLevel(0, 0, 0, 0, 0, "%1.")));
                styles.put(805, new LevelProps(createLevel(1, 0, 0, 0, 0, "%1.%2.")));
                styles.put(806, new LevelProps(createLevel(2, 0, 0, 0, 0, "%1.%2.%3.")));
                styles.put(807, new LevelProps(createLevel(3, 0, 0, 0, 0, "%1.%2.%3.%4.")));
                styles.put(808, new LevelProps(createLevel(4, 0, 0, 0, 0, "%1.%2.%3.%4.%5.")));
                styles.put(809, new LevelProps(createLevel(5, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.")));
                styles.put(810, new LevelProps(createLevel(6, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.%7.")));
                styles.put(811, new LevelProps(createLevel(7, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.%7.%8.")));
                styles.put(812, new LevelProps(createLevel(8, 0, 0, 0, 0, "%1.%2.%3.%4.%5.%6.%7.%8.%9.")));
                break;
            case 8:
                styles = createDefault();
                break;
            case 7:
                styles = createNumbered(4, 0, 0, "%1)");
                break;
            case 6:
                styles = createNumbered(0, 0, 0, "%1)");
                break;
            case 5:
                styles = createNumbered(2, 2, 0, "%1.");
                break;
            case 4:
                styles = createNumbered(1, 2, 0, "%1.");
                break;
            case 3:
                styles = createNumbered(4, 0, 0, "%1.");
                break;
            case 2:
                styles = createNumbered(3, 0, 0, "%1.");
                break;
            case 1:
                styles = createBulleted(23, 0, 0, "•");
                break;
            case 0:
                styles = createNumbered(0, 0, 0, "%1.");
                break;
            case 11:
                styles = createBulleted(23, 0, 0, "▪");
                break;
            default:
                styles = createDefault();
                break;
        }
        return styles;
    }

    private static NumberingProps createDefault() {
        NumberingProps styles = new NumberingProps();
        styles.put(801, IntValue.of(1));
        styles.put(804, new LevelProps(createLevel(0, 0, 0, 0, 0, "%1)")));
        styles.put(805, new LevelProps(createLevel(1, 4, 0, 0, 0, "%2)")));
        styles.put(806, new LevelProps(createLevel(2, 2, 2, 0, 0, "%3)")));
        styles.put(807, new LevelProps(createLevel(3, 0, 0, 0, 0, "(%4)")));
        styles.put(808, new LevelProps(createLevel(4, 4, 0, 0, 0, "(%5)")));
        styles.put(809, new LevelProps(createLevel(5, 2, 2, 0, 0, "(%6)")));
        styles.put(810, new LevelProps(createLevel(6, 0, 0, 0, 0, "%7.")));
        styles.put(811, new LevelProps(createLevel(7, 4, 0, 0, 0, "%8.")));
        styles.put(812, new LevelProps(createLevel(8, 2, 2, 0, 0, "%9.")));
        return styles;
    }

    /**
     * The bullet becomes the first level's text, and the other eight levels cycle through three
     * fixed glyphs. Every level uses series 23, and every third level gets 2 under key 908.
     */
    private static NumberingProps createBulleted(int alignment, int restartLevel, int restartLegal, String bullet) {
        NumberingProps styles = new NumberingProps();
        styles.put(801, IntValue.of(0));
        styles.put(804, new LevelProps(createLevel(0, 23, 0, 0, 0, bullet)));
        styles.put(805, new LevelProps(createLevel(1, 23, 0, 0, 0, "◦")));
        styles.put(806, new LevelProps(createLevel(2, 23, 2, 0, 0, "▪")));
        styles.put(807, new LevelProps(createLevel(3, 23, 0, 0, 0, "•")));
        styles.put(808, new LevelProps(createLevel(4, 23, 0, 0, 0, "◦")));
        styles.put(809, new LevelProps(createLevel(5, 23, 2, 0, 0, "▪")));
        styles.put(810, new LevelProps(createLevel(6, 23, 0, 0, 0, "•")));
        styles.put(811, new LevelProps(createLevel(7, 23, 0, 0, 0, "◦")));
        styles.put(812, new LevelProps(createLevel(8, 23, 2, 0, 0, "▪")));
        return styles;
    }

    /**
     * The given series, restart value and text apply to the first level only. Deeper levels repeat
     * a 4, 2, 0 series cycle and show just their own number.
     */
    private static NumberingProps createNumbered(int series, int restartLevel, int restartLegal, String text) {
        NumberingProps styles = new NumberingProps();
        styles.put(801, IntValue.of(0));
        // every level is shifted further right when the first level restarts
        int indent = 0;
        if (restartLevel != 0)
            indent = 18;
        // Example: type 5 calls this with series 2 and restart 2, so indent is 18. Level 0's left
        // edge is then Units.toTwips((0 + 1) * 18 + 18), which is toTwips(36).
        styles.put(804, new LevelProps(createLevel(0, series, restartLevel, 0, indent, text)));
        styles.put(805, new LevelProps(createLevel(1, 4, 0, 0, indent, "%2.")));
        styles.put(806, new LevelProps(createLevel(2, 2, 2, 0, indent, "%3.")));
        styles.put(807, new LevelProps(createLevel(3, 0, 0, 0, indent, "%4.")));
        styles.put(808, new LevelProps(createLevel(4, 4, 0, 0, indent, "%5.")));
        styles.put(809, new LevelProps(createLevel(5, 2, 2, 0, indent, "%6.")));
        styles.put(810, new LevelProps(createLevel(6, 0, 0, 0, indent, "%7.")));
        styles.put(811, new LevelProps(createLevel(7, 4, 0, 0, indent, "%8.")));
        styles.put(812, new LevelProps(createLevel(8, 2, 2, 0, indent, "%9.")));
        return styles;
    }

    /**
     * Builds one level: keys 900, 902, 903, 905, 906 and 908 get fixed or given values, and 907 is
     * added only for non-null text. Key 909 holds a nested PageDefaults map with the left edge
     * under 200 and a negative first-line offset under 202.
     */
    private static DefaultLevelProps createLevel(int selector, int series, int restartLevel, int restartLegal, int indent, String text) {
        DefaultLevelProps level = new DefaultLevelProps();
        level.put(900, IntValue.of(1));
        level.put(902, IntValue.of(series));
        level.put(903, IntValue.of(0));
        level.put(905, BoolValue.FALSE);
        level.put(906, IntValue.of(restartLegal));
        level.put(908, IntValue.of(restartLevel));
        if (text != null)
            level.put(907, new StringValue(text));
        PageDefaults props = new PageDefaults();
        // each level is indented one step further than the one before, with a hanging first line
        int left = Units.toTwips((selector + 1) * 18 + indent);
        // The offset is a fixed -18 before conversion, the same size as one indent step, at every
        // level.
        int indentAmount = Units.toTwips(-18);
        props.put(200, IntValue.of(left));
        props.put(202, IntValue.of(indentAmount));
        level.put(909, new NestedProperty(props));
        return level;
    }
}
