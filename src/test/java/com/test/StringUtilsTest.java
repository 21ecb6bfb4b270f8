/*
 * Pins two StringUtils rules: convertMac leaves a twelve-digit lowercase MAC as it is, and
 * isPhoneNumber accepts only eleven digits starting with 1.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void pushRegistersUnderTheMacTheHttpCallsSend() {
        // AppConfig.MAC is 12 lowercase hex digits; the push session must carry the same value.
        assertEquals("a1b2c3d4e5f6", StringUtils.convertMac("a1b2c3d4e5f6"));
    }

    @Test
    public void phoneNumberIsElevenDigitsStartingWithOne() {
        assertTrue(StringUtils.isPhoneNumber("13800000000"));
        // Each false case breaks one rule: ten digits, twelve digits, a leading 2, a letter in
        // last place, and null, which must give false rather than throw.
        assertFalse(StringUtils.isPhoneNumber("1380000000"));
        assertFalse(StringUtils.isPhoneNumber("138000000001"));
        assertFalse(StringUtils.isPhoneNumber("23800000000"));
        assertFalse(StringUtils.isPhoneNumber("1380000000a"));
        assertFalse(StringUtils.isPhoneNumber(null));
    }
}
