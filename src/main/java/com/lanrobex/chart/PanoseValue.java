/*
 * Holds a ten-byte PANOSE font classification as a property value, compared byte by byte and
 * printed with Arrays.toString.
 */
package com.lanrobex.chart;

import java.util.Arrays;

import javax.annotation.Nonnull;

import junit.framework.Assert;

public final class PanoseValue extends PropertyValue {
    private byte[] panose;

    /**
     * Fails with a JUnit AssertionFailedError for a null array or a length other than 10. The
     * array is kept as given, and getPanose returns that same array.
     */
    public PanoseValue(@Nonnull byte[] panose) {
        Assert.assertNotNull(panose);
        Assert.assertEquals(panose.length, 10);
        this.panose = panose;
    }

    @Nonnull
    public final byte[] getPanose() {
        return this.panose;
    }

    @Override
    public final boolean isEqualTo(PropertyValue other) {
        boolean result = false;
        if (other instanceof PanoseValue) {
            PanoseValue that = (PanoseValue) other;
            if (this.panose.length == that.panose.length) {
                for (int i = 0; i < this.panose.length; i++) {
                    if (this.panose[i] != that.panose[i])
                        return result;
                }
                return true;
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        return "PANOSE(" + Arrays.toString(this.panose) + ")";
    }
}
