/*
 * Starts the app on its splash screen against a local server from AppStart.serve, then opens the
 * splash screen's popup menu and presses one of its items. One test checks that the download item
 * brings up OneKeyDownloadActivity. The other feeds a shadow Wi-Fi scan, joins a network through
 * the list popup and its password dialog, and checks the saved configuration and a later refresh
 * of the list. Setup and teardown share the server, the application and the splash activity
 * through fields.
 */
package com.garvetro.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvetro.meeting.activity.SplashActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.onekeydownload.OneKeyDownloadActivity;
import com.test.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** What the splash screen's popup menu (MeetingSeletcePopupWindow) opens: the one-key download and the Wi-Fi list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PopupMenuJobsTest {
    /**
     * Upper bound in milliseconds for each polling wait in these tests.
     */
    private static final long WAIT_MS = 20000;

    private StandInServer server;
    private Application app;
    private Activity splash;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is started before the splash activity is launched, so the splash screen's
        // first requests already have something to answer them.
        server = AppStart.serve(app);
        LoginHelper.saveMac(app, "020000000000");
        // AppConfig fields are static and outlive a single test, so the joined meeting is cleared
        // before every launch.
        AppConfig.CURRENT_JOINED_MEETING = null;
        splash = AppStart.launch(new Intent(app, SplashActivity.class));
        // The meeting name appearing in the decor view's texts is the sign that the splash screen
        // has finished loading its meeting data.
        AppStart.run(WAIT_MS, () -> AppStart.texts(splash.getWindow().getDecorView()).contains("tv_meeting_name: 2026年度工作会议"));
    }

    @After
    public void stop() throws Exception {
        // The app side is stopped before the server, so no request is still running against a
        // server that is already closed.
        AppStart.stop();
        server.stop();
    }

    /** Opens the popup menu and presses one of its items. */
    private void menu(int item) throws Exception {
        splash.findViewById(R.id.tv_menu).performClick();
        // The menu is taken as the latest popup window that the application shadow recorded after
        // the click.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(item).performClick();
        // The condition never holds, so this waits out the full 500 ms and lets whatever the item
        // started settle.
        AppStart.run(500, () -> false);
    }

    /** A network in reach, as a scan reports it. */
    private static ScanResult network(String ssid, String bssid, String capabilities, int level, int frequency) {
        // ScanResult exposes these as public fields, so a scan entry is built by setting them
        // directly.
        ScanResult network = new ScanResult();
        network.SSID = ssid;
        network.BSSID = bssid;
        network.capabilities = capabilities;
        network.level = level;
        network.frequency = frequency;
        return network;
    }

    @Test
    public void oneKeyDownloadOpensFromTheMenu() throws Exception {
        // The test waits for AppConfig.getWebOnline to report true before it presses the download
        // item.
        AppStart.run(WAIT_MS, AppConfig::getWebOnline);
        menu(R.id.ll_file_download);
        assertEquals(OneKeyDownloadActivity.class, AppStart.top().getClass());
    }

    @Test
    public void aWifiNetworkIsJoinedThroughTheListAndThePasswordDialog() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scan = new ArrayList<>();
        // The WPA2-PSK capability makes this a secured network, which is why a password dialog is
        // expected after the click.
        scan.add(network("Office", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437));
        // The same list object is kept so the second network can be added to it later and set
        // again.
        shadowOf(wifi).setScanResults(scan);

        menu(R.id.ll_wifi_setting);
        PopupWindow list = shadowOf(app).getLatestPopupWindow();
        assertTrue(list.isShowing());
        ListView networks = list.getContentView().findViewById(R.id.lv_wifi_list);
        // The adapter is filled after the popup opens, so the test polls until it holds exactly
        // the one scanned network.
        AppStart.run(WAIT_MS, () -> networks.getAdapter() != null && networks.getAdapter().getCount() == 1);
        // Measuring and laying out the list gives it child views, which performItemClick needs in
        // order to press row 0.
        networks.measure(0, 0);
        networks.layout(0, 0, 400, 800);
        shadowOf(networks).performItemClick(0);

        Dialog password = ShadowDialog.getLatestDialog();
        assertTrue(password.isShowing());
        ((EditText) password.findViewById(R.id.wifi_password_edit)).setText("secret123");
        password.findViewById(R.id.wifi_password_confirm).performClick();

        // the network is saved with its password and enabled
        List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
        assertEquals(1, saved.size());
        // WifiConfiguration keeps ASCII SSIDs and passphrases wrapped in double quotes, so
        // "Office" is saved as "\"Office\"".
        assertEquals("\"Office\"", saved.get(0).SSID);
        assertEquals("\"secret123\"", saved.get(0).preSharedKey);
        // getLastEnabledNetwork returns a pair whose first element is the enabled network id; it
        // must match the saved entry's id.
        assertEquals(saved.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);

        // a network that comes into reach shows up at the list's next refresh
        scan.add(network("Guest", "02:00:00:00:00:02", "[ESS]", -60, 2412));
        shadowOf(wifi).setScanResults(scan);
        AppStart.run(WAIT_MS, () -> networks.getAdapter().getCount() == 2);
        // run only waits, so this assert is what fails the test if the list never reached two
        // entries.
        assertEquals(2, networks.getAdapter().getCount());
    }
}
