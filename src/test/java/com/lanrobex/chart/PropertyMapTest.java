/*
 * Checks how property maps keyed by integer ids compare, merge, clone and convert. subtract keeps
 * only the entries whose values differ from the other map's by value equality, and applyTo writes
 * a map's entries over another map. SpanCursor's table check, cloned run properties and
 * ShapeProps' border array conversion are each tried on small hand-built maps.
 */
package com.lanrobex.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PropertyMapTest {

    @Test
    public void subtractKeepsWhatDiffersAndApplyToOverwrites() {
        PropertyMap2 span = new PropertyMap2();
        span.set(104, BoolValue.TRUE);
        span.set(107, IntValue.of(28));
        span.set(108, new ColorValue(0xFF112233));
        PropertyMap2 style = new PropertyMap2();
        style.set(104, BoolValue.TRUE);
        style.set(107, IntValue.of(24));
        // equal values, not the same object
        style.set(108, new ColorValue(0xFF112233));
        style.set(120, BorderValue.OPAQUE);

        // Example: 104 is equal in both maps and 108 is equal by value, so both drop out; 107 is
        // 28 against 24 and stays; 120 exists only in style and is not added.
        PropertyMap2 rest = span.subtract(style);
        assertNull(rest.get(104));
        assertEquals(28, rest.getInt(107, -1));
        assertNull(rest.get(108));
        assertNull(rest.get(120));

        // Overwrites 107 in style with 28 and leaves the other keys alone, so afterwards span
        // differs from style nowhere.
        rest.applyTo(style);
        assertEquals(28, style.getInt(107, -1));
        assertSame(BoolValue.TRUE, style.get(104));
        assertSame(BorderValue.OPAQUE, style.get(120));
        assertTrue(span.subtract(style).isEmpty());
    }

    /**
     * Puts own under 1805 inside a nested 138 entry and also sets 131 and 104 directly; own also
     * holds 104, so the direct 104 adds nothing beyond it.
     */
    private static PropertyMap2 spanWithOwnRunProperties(CharacterProperties own) {
        NestedProperties nested = new NestedProperties();
        nested.set(1805, new NestedProperty(own));
        PropertyMap2 span = new PropertyMap2();
        span.set(138, new NestedProperty(nested));
        span.set(131, BoolValue.TRUE);
        span.set(104, BoolValue.TRUE);
        return span;
    }

    @Test
    public void spanIsInTableOnlyWithRunPropertiesBeyondItsOwn() {
        CharacterProperties own = new CharacterProperties();
        own.set(104, BoolValue.TRUE);
        SpanCursor cursor = new SpanCursor();

        // 131 and 138 lie above 130 and do not count
        cursor.spanProperties = spanWithOwnRunProperties(own);
        assertFalse(cursor.isInTable());

        PropertyMap2 span = spanWithOwnRunProperties(own);
        // 105 is not in own, so it is a run property beyond the span's own and makes isInTable
        // true.
        span.set(105, BoolValue.TRUE);
        cursor.spanProperties = span;
        assertTrue(cursor.isInTable());
        // Checking does not remove or replace the span's entries.
        assertSame(BoolValue.TRUE, span.get(131));
    }

    @Test
    public void clonedRunPropertiesKeepTheirClassAndAreIndependent() {
        CharacterProperties2 run = new CharacterProperties2();
        run.properties.set(104, BoolValue.TRUE);

        // The copy's properties must be a separate map: changing 104 and removing 107 in the copy
        // leave the original's 104 as TRUE.
        CharacterProperties2 copy = (CharacterProperties2) run.clone();
        copy.properties.set(104, BoolValue.FALSE);
        copy.properties.remove(107);

        // After cloning, properties is still a CharacterProperties and not some other map type.
        assertSame(CharacterProperties.class, copy.properties.getClass());
        assertSame(BoolValue.TRUE, run.properties.get(104));
    }

    @Test
    public void bordersSurviveTheTripThroughPropertyValues() {
        ShapeProps shape = new ShapeProps();
        shape.put(508, BorderValue.of(2, 0, ColorValue.of(0xFF0000FF)));
        Borders.Border thin = new Borders.Border(3, 0xFF00FF00);
        // NONE and DEFAULT read back as the same shared constants, while a stored thin border is
        // compared by value with isEqualTo.
        Borders.Border[] given = {Borders.Border.NONE, thin, Borders.Border.DEFAULT,
                Borders.Border.NONE, thin, thin};
        shape.setBorders(given);

        Borders.Border[] read = shape.getBorders();
        assertSame(Borders.Border.NONE, read[0]);
        // side 508 was set before and keeps its own border
        assertTrue(shape.get(508).isEqualTo(BorderValue.of(2, 0, ColorValue.of(0xFF0000FF))));
        assertSame(Borders.Border.DEFAULT, read[2]);
        // 512 had no value before, so it now holds thin's value form.
        assertTrue(shape.get(512).isEqualTo(thin.toValue()));
    }
}
