/*
 * Checks that LoginHelper's saved internal server settings replace the defaults passed to
 * getInternalConfig, while getPublicConfig keeps returning its own defaults. The internal config
 * is read once with nothing saved, then saved through saveConfig with the INTERNAL selector and
 * read again with the same defaults, so any changed value can only come from the save. The public
 * read comes last to show that the save did not reach the public keys.
 */
package com.test;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {
    /**
     * Serves as both the interface and the download prefix default, so only a value other than
     * this one shows that a saved prefix was read.
     */
    private static final String DEF = "http://meeting-server.example/";

    @Test
    public void savedInternalConfigReplacesDefaultsAndPublicKeepsItsOwn() {
        Context context = RuntimeEnvironment.getApplication();
        // Read the way SplashActivity reads it: String casts and an Integer port.
        Map<String, Object> map = LoginHelper.getInternalConfig(context, DEF, DEF, "203.0.113.10", 37375);
        assertEquals(DEF, (String) map.get("internalInterfacePrefix"));
        assertEquals(Integer.valueOf(37375), (Integer) map.get("internalNettyPort"));

        LoginHelper.saveConfig(context, LoginHelper.INTERNAL, "http://127.0.0.1:8080/app/",
                "http://127.0.0.1:8080/dl/", "127.0.0.1", 40001);
        map = LoginHelper.getInternalConfig(context, DEF, DEF, "203.0.113.10", 37375);
        assertEquals("http://127.0.0.1:8080/app/", (String) map.get("internalInterfacePrefix"));
        assertEquals("http://127.0.0.1:8080/dl/", (String) map.get("internalDownloadPrefix"));
        assertEquals("127.0.0.1", (String) map.get("internalNettyIp"));
        assertEquals(Integer.valueOf(40001), (Integer) map.get("internalNettyPort"));

        Map<String, Object> pub = LoginHelper.getPublicConfig(context, DEF, DEF, "203.0.113.10", 40001);
        assertEquals(DEF, (String) pub.get("publicInterfacePrefix"));
        assertEquals(DEF, (String) pub.get("publicDownloadPrefix"));
        assertEquals("203.0.113.10", (String) pub.get("publicNettyIp"));
        assertEquals(Integer.valueOf(40001), (Integer) pub.get("publicNettyPort"));
    }
}
