/*
 * Feeds scan results into Robolectric's WifiManager shadow before building a WifiHelper, then
 * checks what the helper derives from them. The scan list is expected deduplicated by SSID with
 * empty names dropped and first-seen order kept, and the cipher type and its label are parsed from
 * capability strings. The first test's steps depend on each other: Wi-Fi is switched off so
 * connect must switch it back on, and removeWifi gets the networkId of the configuration isExsits
 * returned.
 */
package com.garvetro.meeting.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The calls the Wi-Fi list and dialogs make on the joined helper. */
@RunWith(RobolectricTestRunner.class)
public class WifiHelperTest {

    private static ScanResult result(String ssid, String capabilities) {
        // Only SSID and capabilities are set on the public fields; the helper's checks here read
        // nothing else.
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = capabilities;
        return r;
    }

    private static WifiHelper helperSeeing(ScanResult... results) {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow's scan results are set before the helper is created from the same application
        // context.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(results));
        return new WifiHelper(context);
    }

    @Test
    public void listsEachNamedNetworkOnceThenConnectsFindsAndForgetsIt() {
        WifiHelper helper = helperSeeing(result("Office", "[WPA2-PSK-CCMP][ESS]"), result("", "[ESS]"),
                result("Office", "[ESS]"), result("Guest", "[ESS]"));
        List<ScanResult> list = helper.getScanResultList();
        // Of the four results, the empty SSID is dropped and the second "Office" is a duplicate,
        // leaving the first Office (WPA2) and Guest in that order.
        assertEquals(2, list.size());
        assertEquals("Office", list.get(0).SSID);
        assertEquals("Guest", list.get(1).SSID);

        helper.closeWifi();
        assertFalse(helper.isWifiEnabled());

        // The cipher comes from the kept Office entry's capabilities, so the WPA type is used and
        // the key is expected as a WPA pre-shared key.
        assertTrue(helper.connect("Office", "secret123", helper.getWifiCipherType(list.get(0).capabilities)));
        assertTrue(helper.isWifiEnabled());
        // The SSID is looked up in quotes, and the key is expected stored in quotes too.
        WifiConfiguration config = helper.isExsits("\"Office\"");
        assertEquals("\"secret123\"", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));

        assertTrue(helper.removeWifi(config.networkId));
        // After removal the lookup gives null.
        assertNull(helper.isExsits("Office"));
    }

    @Test
    public void securityTypeAndLabelFollowTheCapabilities() {
        WifiHelper helper = helperSeeing();
        // A string naming both WPA and WPA2 maps to the WPA type and the combined label.
        assertEquals(WifiHelper.WifiCipherType.WPA, helper.getWifiCipherType("[WPA-PSK-CCMP][WPA2-PSK-CCMP]"));
        assertEquals("WPA/WPA2", helper.getWifiCipherTypeName("[WPA-PSK-CCMP][WPA2-PSK-CCMP]"));
        assertEquals(WifiHelper.WifiCipherType.WEP, helper.getWifiCipherType("[WEP]"));
        assertEquals("WEP", helper.getWifiCipherTypeName("[WEP]"));
        assertEquals(WifiHelper.WifiCipherType.NOPASS, helper.getWifiCipherType("[ESS]"));
        assertEquals("开放", helper.getWifiCipherTypeName("[ESS]"));
    }
}
