/*
 * Drives WifiPasswordDialog and WifiStateDialog inside a Robolectric activity and records what
 * their listeners receive. Networks are bare ScanResult objects, and the current connection comes
 * from the shadowed WifiManager. This means the state dialog's choice between connecting and
 * disconnecting rests only on the SSID the test sets.
 */
package com.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvetro.meeting.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The password and state dialogs the Wi-Fi lists open, reporting what was chosen. */
@RunWith(RobolectricTestRunner.class)
public class WifiDialogsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own fully
     * started activity to host its dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A secured network as a scan would list it; only the SSID varies between the networks the
     * tests build.
     */
    private static ScanResult network(String ssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        r.level = -50;
        return r;
    }

    /** The connection the device reports now: Robolectric's Wi-Fi joined to ssid. */
    private WifiInfo connectedTo(String ssid) {
        WifiManager wifi = (WifiManager) activity.getSystemService(android.content.Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // Android reports a named network's SSID wrapped in double quotes, so it is set that way
        // here, while the scan results carry the bare name.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setNetworkId(3);
        return info;
    }

    @Test
    public void passwordDialogReportsTheTypedPasswordForItsNetwork() {
        ScanResult office = network("Office");
        final List<Object[]> reported = new ArrayList<>();
        WifiPasswordDialog dialog = new WifiPasswordDialog(activity, office, R.style.SettingDialog);
        dialog.setOnButtonClickListener(new WifiPasswordDialog.OnPasswordConfirmListener() {
            @Override
            public void onClick(Dialog d, String password, ScanResult scanResult) {
                reported.add(new Object[]{d, password, scanResult});
            }
        });
        dialog.show();
        // The title shows the scan's SSID as given.
        assertEquals("Office", ((TextView) dialog.findViewById(R.id.wifi_password_title)).getText().toString());

        ((EditText) dialog.findViewById(R.id.wifi_password_edit)).setText("secret123");
        dialog.findViewById(R.id.wifi_password_confirm).performClick();

        // One click gives exactly one report, carrying the dialog itself, the typed text and the
        // very ScanResult instance the dialog was made with.
        assertEquals(1, reported.size());
        assertSame(dialog, reported.get(0)[0]);
        assertEquals("secret123", reported.get(0)[1]);
        assertSame(office, reported.get(0)[2]);
    }

    @Test
    public void stateDialogOffersDisconnectForTheCurrentNetworkAndConnectForAnother() {
        WifiInfo info = connectedTo("Office");
        // One list and one listener are shared by both dialogs, so the recorded actions come in
        // the order of the clicks.
        final List<WifiStateDialog.WifiStateAction> actions = new ArrayList<>();
        WifiStateDialog.OnStateButtonClickListener listener = new WifiStateDialog.OnStateButtonClickListener() {
            @Override
            public void onClick(Dialog d, WifiStateDialog.WifiStateAction action, ScanResult scanResult) {
                actions.add(action);
            }
        };

        WifiStateDialog current = new WifiStateDialog(activity, network("Office"), info);
        current.setOnButtonClickListener(listener);
        current.show();
        Button currentButton = (Button) current.findViewById(R.id.wifi_state_connect);
        // For the network the device is joined to, the connect button carries the disconnect label
        // and reports Disconnect when clicked.
        assertEquals("断开", currentButton.getText().toString());
        currentButton.performClick();
        // The forget button is clicked on the same dialog right after, and its report is expected
        // second.
        current.findViewById(R.id.wifi_state_forget).performClick();

        // Guest differs from the joined Office, so the same button shows the connect label and
        // reports Connect.
        WifiStateDialog other = new WifiStateDialog(activity, network("Guest"), info);
        other.setOnButtonClickListener(listener);
        other.show();
        Button otherButton = (Button) other.findViewById(R.id.wifi_state_connect);
        assertEquals("连接", otherButton.getText().toString());
        otherButton.performClick();

        assertEquals(3, actions.size());
        assertEquals(WifiStateDialog.WifiStateAction.Disconnect, actions.get(0));
        assertEquals(WifiStateDialog.WifiStateAction.Forget, actions.get(1));
        assertEquals(WifiStateDialog.WifiStateAction.Connect, actions.get(2));
    }
}
