/*
 * Robolectric tests that drive the app from SplashActivity against a local server started for each
 * test, covering login, sign-in and logout. The pad's MAC, saved through LoginHelper before
 * launch, picks the path. A MAC bound to nobody leads to LoginActivity, where credentials are
 * checked. The bound MAC reaches the meeting list, whose btn_enter goes through FaceSignActivity
 * and SignDialog to MainActivity. Results are read from the top activity, its window texts, toasts
 * and dialogs, and setup and teardown give each test a fresh server and app start.
 */
package com.garvetro.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.Manifest;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.garvetro.meeting.activity.FaceSignActivity;
import com.garvetro.meeting.activity.MainActivity;
import com.garvetro.meeting.dialog.SignDialog;
import com.test.FileManager;

import com.garvetro.meeting.activity.LoginActivity;
import com.garvetro.meeting.activity.SplashActivity;
import com.garvetro.meeting.config.AppConfig;
import com.test.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.server.StandInServer;

/** From the app's start against the stand-in server: login, sign-in, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class LoginSignInTest {
    /**
     * Bound on the server to employee 1, whose meeting list holds meetings 1 and 2.
     */
    private static final String BOUND_MAC = "020000000000";// employee 1, meetings 1 and 2 (stubs/data)
    /**
     * No employee is bound to this MAC, so the app must fall back to the login screen.
     */
    private static final String NEW_MAC = "0a00000000f1";// bound to nobody
    /**
     * Upper limit for each wait on server round trips and activity changes.
     */
    private static final long WAIT_MS = 15000;

    private StandInServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own server, which teardown stops again after AppStart.
        server = AppStart.serve(app);
    }

    @After
    public void stop() throws Exception {
        AppStart.stop();
        server.stop();
    }

    private static List<String> window(Activity activity) {
        // Texts of every view in the activity's window, in the form "id: text" that the assertions
        // match against.
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    private Activity start(String mac) throws Exception {
        // The MAC must be saved before launch because SplashActivity's binding check reads it on
        // start.
        LoginHelper.saveMac(app, mac);
        return AppStart.launch(new Intent(app, SplashActivity.class));
    }

    /** The start of an unbound pad: SplashActivity hands over to LoginActivity, which says so. */
    private LoginActivity loginScreen() throws Exception {
        Activity splash = start(NEW_MAC);
        // The wait needs both conditions because LoginActivity can be on top before its unbound
        // notice has been filled in.
        AppStart.run(WAIT_MS, () -> AppStart.top() instanceof LoginActivity
                && window(AppStart.top()).contains("该设备未绑定，请向管理员获取账号再登陆！"));
        // Splash finishes itself when handing over, so back does not return to it.
        assertTrue(splash.isFinishing());
        return (LoginActivity) AppStart.top();
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_user)).setText(phone);
        ((EditText) login.findViewById(R.id.login_msgcode)).setText(password);
    }

    @Test
    public void aGoodLoginBindsThePadAndReachesTheMeetingList() throws Exception {
        LoginActivity login = loginScreen();
        assertTrue(window(login).toString(), window(login).contains("该设备未绑定，请向管理员获取账号再登陆！"));

        type(login, "13800000001", "111111");
        login.findViewById(R.id.btn_login).performClick();
        // A successful login closes LoginActivity and opens a new SplashActivity; the wait ends
        // only once that splash shows meeting 1's name.
        AppStart.run(WAIT_MS, () -> AppStart.top() instanceof SplashActivity
                && window(AppStart.top()).contains("tv_meeting_name: 2026年度工作会议"));

        assertTrue(login.isFinishing());
        Activity splash = AppStart.top();
        assertTrue(window(splash).toString(), window(splash).contains("tv_name: 张伟"));
        // Login both binds the pad on the server and stores the logged-in state locally.
        assertTrue(LoginHelper.isLoggedIn(app));
    }

    private boolean toasted(String text) {
        // The app's toast is a custom view, so it is matched by the text in its tv_title view.
        return ShadowToast.showedCustomToast(text, R.id.tv_title);
    }

    /** Waits for the toast (the app's one toast view shows each text in turn, so it is caught when shown). */
    private void waitForToast(String text) throws Exception {
        // An array, because a lambda can only capture an effectively final variable.
        boolean[] seen = {false};
        // The flag latches true once the text is seen, since the single toast view may show a
        // later text before the wait ends.
        AppStart.run(WAIT_MS, () -> seen[0] |= toasted(text));
        assertTrue(text, seen[0]);
    }

    @Test
    public void wrongPasswordUnknownPhoneAndEmptyFieldsAreAnsweredOnTheLoginScreen() throws Exception {
        LoginActivity login = loginScreen();

        // Known phone with the wrong password; the server's answer comes back as a toast.
        type(login, "13800000001", "654321");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("手机号或者密码错误！");

        // A phone with no employee record on the server.
        type(login, "13800000009", "999999");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("服务器无当前人员信息！");

        // checked on the pad: no request
        type(login, "13800000001", "");
        login.findViewById(R.id.btn_login).performClick();
        // Asserted at once without waiting, because an empty field is rejected locally in the
        // click handler.
        assertTrue(toasted(app.getString(R.string.password_number_error)));
        type(login, "", "111111");
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(toasted(app.getString(R.string.phone_number_error)));

        // A short pause, so that any late server answer would have had time to log in or finish
        // the screen.
        AppStart.run(500, () -> false);
        assertFalse(login.isFinishing());
        assertFalse(LoginHelper.isLoggedIn(app));
        // still unbound: the binding check sends the pad to the login screen again
        login.finish();
        // A fresh launch with the same MAC; the splash finishes only once it has handed over to
        // login again.
        Activity again = start(NEW_MAC);
        AppStart.run(WAIT_MS, again::isFinishing);
        assertTrue(AppStart.top() instanceof LoginActivity);
    }

    @Test
    public void faceLoginStopsAtTheRefusedActivation() throws Exception {
        LoginActivity login = loginScreen();
        // Granted so the face button reaches activation instead of stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

        login.findViewById(R.id.tv_face_login).performClick();
        // Face activation is refused in this environment, so the failure toast is the expected
        // end.
        waitForToast(app.getString(R.string.face_init_failed));
        // The latest dialog is no longer showing once the refusal is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertFalse(LoginHelper.isLoggedIn(app));
    }

    /** The bound pad's meeting list, with the head photo (face sign-in's reference) loaded. */
    private SplashActivity meetingList() throws Exception {
        SplashActivity splash = (SplashActivity) start(BOUND_MAC);
        // The image cache where the head photo is stored under "head_" plus the employee's name.
        FileManager images = new FileManager(app, app.getString(R.string.image_cache));
        // Both the meeting name and the downloaded head photo must be present before btn_enter is
        // used.
        AppStart.run(WAIT_MS, () -> window(splash).contains("tv_meeting_name: 2026年度工作会议")
                && images.fileExists("head_张伟"));
        assertTrue(images.fileExists("head_张伟"));
        AppStart.run(300, () -> false);// the load reports its end on the main thread
        return splash;
    }

    /** btn_enter on the shown meeting: the signed check, and the activity that starts after it. */
    private Activity enter(SplashActivity splash) throws Exception {
        // Only the growth of the started-activity list shows which activity btn_enter chose.
        int before = AppStart.activities.size();
        splash.findViewById(R.id.btn_enter).performClick();
        AppStart.run(WAIT_MS, () -> AppStart.activities.size() > before);
        // The newest controller sits at the end of AppStart.activities.
        return AppStart.activities.get(AppStart.activities.size() - 1).get();
    }

    @Test
    public void signInGoesThroughTheRefusedFaceCheckToSignDialogAndMainActivity() throws Exception {
        SplashActivity splash = meetingList();

        // meeting 1 awaits its first sub-meeting's sign-in; the head photo is there, so face sign-in first
        Activity face = enter(splash);
        assertTrue(face instanceof FaceSignActivity);
        AppStart.run(WAIT_MS, face::isFinishing);
        // Without face activation FaceSignActivity ends with RESULT_ACTIVE_FAILED rather than a
        // match.
        assertEquals(FaceSignActivity.RESULT_ACTIVE_FAILED, shadowOf(face).getResultCode());
        // Robolectric does not return a result to the caller by itself, so the face result is
        // delivered to splash by hand.
        shadowOf(splash).receiveResult(face.getIntent(), shadowOf(face).getResultCode(), null);
        AppStart.run(500, () -> false);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SignDialog && dialog.isShowing());
        List<String> texts = AppStart.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("tv_child_meeting_name: 当前子会议：开幕式"));
        dialog.findViewById(R.id.tv_sign).performClick();
        AppStart.run(WAIT_MS, () -> AppStart.top() instanceof MainActivity);

        Activity main = AppStart.top();
        assertTrue(main instanceof MainActivity);
        // Sign code 2 marks entry after sign-in; the last test expects 0 for a meeting with no
        // sign-in.
        assertEquals(2, main.getIntent().getIntExtra(MainActivity.FLAG_SIGN_CODE, -1));
        // The meeting entered is kept in the static AppConfig.MEETING_ID.
        assertEquals(1, AppConfig.MEETING_ID);
        assertFalse(dialog.isShowing());
        // the server took it: the next sub-meeting awaits now
        face = enter(splash);
        // The second enter names the second sub-meeting, which shows the server recorded the
        // first.
        assertEquals("分组讨论", face.getIntent().getStringExtra(SplashActivity.EXTRA_MEETING_SUB_NAME));
    }

    @Test
    public void aFaceMatchSignsInFromSplashActivityAndASignedMeetingIsEntered() throws Exception {
        SplashActivity splash = meetingList();
        // both sub-meetings of meeting 1; behind the face check: the result of a match
        for (int i = 0; i < 2; i++) {
            Activity face = enter(splash);
            // RESULT_MATCHED is fed straight to splash, standing in for a face match without
            // running the face check.
            shadowOf(splash).receiveResult(face.getIntent(), FaceSignActivity.RESULT_MATCHED, null);
            AppStart.run(WAIT_MS, () -> AppStart.top() instanceof MainActivity);
            assertEquals(2, AppStart.top().getIntent().getIntExtra(MainActivity.FLAG_SIGN_CODE, -1));
        }
        // all signed: entered straight away
        assertTrue(enter(splash) instanceof MainActivity);
        assertEquals(2, AppStart.top().getIntent().getIntExtra(MainActivity.FLAG_SIGN_CODE, -1));
        // meeting 2 needs no sign-in
        splash.findViewById(R.id.iv_next).performClick();
        // iv_next moves the list to meeting 2; the pause lets the shown meeting change before
        // enter.
        AppStart.run(500, () -> false);
        Activity main = enter(splash);
        assertTrue(main instanceof MainActivity);
        assertEquals(0, main.getIntent().getIntExtra(MainActivity.FLAG_SIGN_CODE, -1));
        assertEquals(2, AppConfig.MEETING_ID);
    }

    @Test
    public void logoutFromTheMenuReturnsToLoginActivityLoggedOut() throws Exception {
        SplashActivity splash = meetingList();
        // Logged-in state is set only when the binding check answers, so logout is tested from
        // that state.
        AppStart.run(WAIT_MS, () -> LoginHelper.isLoggedIn(app));// the binding check's answer
        assertTrue(LoginHelper.isLoggedIn(app));

        splash.findViewById(R.id.tv_menu).performClick();
        // The menu is a PopupWindow, reached through the shadow application's latest popup.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.ll_quit).performClick();
        AppStart.run(WAIT_MS, () -> AppStart.top() instanceof LoginActivity
                && window(AppStart.top()).contains("该设备未绑定，请向管理员获取账号再登陆！"));

        assertTrue(AppStart.top() instanceof LoginActivity);
        assertFalse(menu.isShowing());
        // Logout clears the local logged-in state as well as returning to the unbound login
        // screen.
        assertFalse(LoginHelper.isLoggedIn(app));
    }
}
