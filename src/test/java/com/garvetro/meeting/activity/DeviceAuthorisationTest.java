/*
 * Drives the welcome screen's authorisation check and the scan screen's licence registration
 * against a MeetingHttpServer whose licence calls refuse. startServer sets AppConfig's web URL to
 * the server before any test, so the requests the activities make go there. welcomeAfterItsWait
 * builds WelcomeActivity and advances the main looper past its 2.5 s delay. qrPicture writes a QR
 * code image that the scan test hands to the scan screen as the intent's data URI. Tests that
 * reach the server first clear the stored device licence and then check that it is still null,
 * showing that a refusal stores nothing.
 */
package com.garvetro.meeting.activity;

import static com.garvetro.meeting.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import alderio.common.helper.GetDeviceId;
import alderio.common.helper.HttpLoader;
import alderio.common.ui.auth.ScanAuthActivity;
import standin.server.MeetingHttpServer;

/** The other version's device authorisation: a licence check that the stand-in server always refuses. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceAuthorisationTest {
    private static MeetingHttpServer server;
    private static String base;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MeetingHttpServer(new File("stubs/data"));
        server.start("127.0.0.1", 0);
        base = server.getBaseUrl();
        // This is set before any activity is built. The first test's REQUEST_URL assertion shows
        // that the welcome screen's registration URL is built on it.
        AppConfig.setWebUrl(base);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String messageOf(Dialog dialog) {
        // Reads the text of a dialog's standard message view.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A picture of a QR code holding text. */
    private File qrPicture(String text) throws Exception {
        // Requests a 240 by 240 bit matrix encoding the text.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                // Set bits are drawn black and clear bits white.
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The file name is fixed, so TemporaryFolder.newFile would throw if qrPicture were called
        // twice in one test.
        File file = tmp.newFile("licence.png");
        ImageIO.write(image, "png", file);
        return file;
    }

    /**
     * These are the three permissions the welcome screen needs. The denial test answers for all
     * three in this order.
     */
    private static final String[] NEEDED = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** The welcome screen after its 2.5 s wait, when the permission and authorisation checks begin. */
    private static WelcomeActivity welcomeAfterItsWait() {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // idleFor runs the tasks due within 2.5 s of looper time, so the delayed start of the
        // checks fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return activity;
    }

    @Test
    public void welcomeScreenIsRefusedByTheLicenceServerAndOpensTheScanScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Granting all three permissions up front skips the request, so the screen goes straight
        // to the authorisation check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NEEDED);
        // With no licence stored, the device counts as unauthorised and the check goes to the
        // server.
        HttpLoader.getInstance(context).setDeviceLicense(null);

        WelcomeActivity activity = welcomeAfterItsWait();
        // The check's answer comes back asynchronously, so await idles and polls until a start is
        // recorded.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanAuthActivity.class.getName(), scan.getComponent().getClassName());
        Bundle extra = scan.getBundleExtra(ScanAuthActivity.EXTRA);
        // The scan screen receives the registration URL built on base, along with this device's
        // id.
        assertEquals(base + "employeeMobile_register", extra.getString(ScanAuthActivity.REQUEST_URL));
        assertEquals(GetDeviceId.getDeviceId(context), extra.getString(ScanAuthActivity.REQUEST_DEVICE_ID));
        assertEquals(activity.getString(R.string.welcome_need_auth), ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
        assertNull(HttpLoader.getInstance(context).getDeviceLicense());
        // Only the scan screen was started; no further activity follows it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionsStopTheWelcomeScreenBeforeAnyCheck() {
        WelcomeActivity activity = welcomeAfterItsWait();
        // Without grants the screen requests the permissions with request code 3, and the test
        // answers with that code.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Popping the permission screen's intent leaves the settings intent as the next started
        // activity.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        // Each -1 is PackageManager.PERMISSION_DENIED, one for each of the three permissions.
        activity.onRequestPermissionsResult(3, NEEDED, new int[]{-1, -1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.welcome_get_permission_failed_tip), messageOf(dialog));

        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The positive button opens the app details settings and finishes the screen. The result
        // text stays the waiting text because no check ran.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.welcome_waiting_load_auth_state), ((TextView) activity.findViewById(R.id.tv_result)).getText().toString());
    }

    @Test
    public void scannedLicenceCodeIsSentForRegistrationAndRefused() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpLoader.getInstance(context).setDeviceLicense(null);
        // As WelcomeActivity starts the scan screen: the registration URL and the device id in the "extra" bundle.
        Bundle extra = new Bundle();
        // These are the same keys WelcomeActivity fills, so the scan screen posts to the server's
        // register path.
        extra.putString(ScanAuthActivity.REQUEST_URL, base + "employeeMobile_register");
        extra.putString(ScanAuthActivity.REQUEST_DEVICE_ID, GetDeviceId.getDeviceId(context));
        Intent intent = new Intent(context, ScanAuthActivity.class)
                .setData(Uri.fromFile(qrPicture("LIC-2024-0001")))
                .putExtra(ScanAuthActivity.EXTRA, extra);

        ActivityController<ScanAuthActivity> controller = Robolectric.buildActivity(ScanAuthActivity.class, intent).setup();
        ScanAuthActivity activity = controller.get();
        // Registration is answered asynchronously; await idles until the refusal dialog exists.
        await(() -> ShadowDialog.getLatestDialog() != null);

        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("授权码无效", messageOf(refused));
        // The refusal sets AUTH_FAILED as the result but leaves the screen open showing the
        // dialog, and stores no licence.
        assertEquals(ScanAuthActivity.AUTH_FAILED, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
        assertNull(HttpLoader.getInstance(context).getDeviceLicense());
    }
}
