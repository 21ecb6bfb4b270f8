/*
 * Drives SplashActivity under Robolectric against a StandInServer made for the application,
 * checking what the start screen does online, offline and with a MAC the server does not bind.
 * Each test saves a MAC and launches the splash screen through AppStart. It then runs the app with
 * AppStart.run until a condition holds or the wait runs out, and reads the window as a list of
 * "id: text" strings. Setup starts the server before each test; teardown stops AppStart first and
 * then the server it talks to.
 */
package com.garvetro.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvetro.meeting.activity.LoginActivity;
import com.garvetro.meeting.activity.SeatActivity;
import com.garvetro.meeting.activity.SplashActivity;
import com.garvetro.meeting.config.AppConfig;
import com.test.FileManager;
import com.test.LoginHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/** The start (README's AppStart): SplashActivity's own jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {
    private static final String BOUND_MAC = "020000000000";// employee 1, meetings 1 and 2 (stubs/data)
    /**
     * Upper bound for each wait on background work such as the meeting list request, the push
     * registration or the background download.
     */
    private static final long WAIT_MS = 15000;

    private StandInServer server;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AppStart.serve returns the server it started for this application, so teardown and the
        // push assertions can reach it.
        server = AppStart.serve(app);
    }

    @After
    public void stop() throws Exception {
        AppStart.stop();
        server.stop();
    }

    /**
     * Entries come as "viewId: text", the form every text assertion below matches.
     */
    private static List<String> window(Activity activity) {
        return AppStart.texts(activity.getWindow().getDecorView());
    }

    private Activity start(String mac) throws Exception {
        // The MAC is stored before the launch, so the splash screen starts with that device
        // identity already saved.
        LoginHelper.saveMac(app, mac);
        return AppStart.launch(new Intent(app, SplashActivity.class));
    }

    @Test
    public void startShowsTheMeetingListOfTheStandInServer() throws Exception {
        Activity splash = start(BOUND_MAC);
        // Waits until the first meeting's name is on screen before anything else is read.
        AppStart.run(WAIT_MS, () -> window(splash).contains("tv_meeting_name: 2026年度工作会议"));

        List<String> texts = window(splash);
        assertTrue(texts.toString(), texts.contains("tv_name: 张伟"));
        assertTrue(texts.contains("btn_enter: 进入会议"));
        // two meetings, two pages: the second one is a page further
        ViewPager pager = splash.findViewById(R.id.vp_meeting_list);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(splash.findViewById(R.id.rg_show_tag).isShown());
        List<String> pages = new ArrayList<>();
        // A ViewPager holds only its created pages as children, so this gathers the titles of
        // those pages instead of indexing by position.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_meeting_name)).getText().toString());
        }
        assertTrue(pages.toString(), pages.contains("预算专题会"));
        splash.findViewById(R.id.iv_next).performClick();
        // A condition that never holds makes run spend the full second, letting the page change
        // settle.
        AppStart.run(1000, () -> false);
        // One click on iv_next moves from page 0 to page 1, and the indicator follows with
        // rb_second checked.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) splash.findViewById(R.id.rb_second)).isChecked());
        // the seat plan of the meeting on show is titled with its name
        splash.findViewById(R.id.tv_seat).performClick();
        AppStart.run(WAIT_MS, () -> AppStart.top() instanceof SeatActivity);
        assertEquals("预算专题会", ((TextView) AppStart.top().findViewById(R.id.seat_title)).getText().toString());
        // the first meeting's background, downloaded into the cache it is shown from
        String background = AppConfig.CURRENT_JOINED_MEETING.items.get(0).backgroundMd5;
        AppStart.run(WAIT_MS, () -> new FileManager(app, "background_cache").fileExists(background));
        assertTrue(new FileManager(app, "background_cache").fileExists(background));
        assertTrue(LoginHelper.isLoggedIn(app));
    }

    @Test
    public void thePushReachesTheInternalPortWhenThePublicOneDiffers() throws Exception {
        String base = server.http().getBaseUrl();
        // The configured address is port 1 on the loopback host, so the registration asserted
        // below can only reach the push server through the internal address.
        LoginHelper.saveConfig(app, LoginHelper.PUBLIC, base, base, "127.0.0.1", 1);// nothing listens there
        start(BOUND_MAC);
        AppStart.run(WAIT_MS, () -> server.push().macs().contains(BOUND_MAC));
        assertTrue(server.push().macs().contains(BOUND_MAC));
    }

    @Test
    public void theCachedListIsShownWhenTheServerIsDown() throws Exception {
        Activity online = start(BOUND_MAC);
        AppStart.run(WAIT_MS, () -> window(online).contains("tv_meeting_name: 2026年度工作会议"));
        // Stopping the app side and the server and marking the web as offline makes the second
        // launch run with no server, so it has to show what the first launch left behind.
        AppStart.stop();
        server.stop();
        AppConfig.setWebOnline(false, app);

        Activity offline = start(BOUND_MAC);
        AppStart.run(WAIT_MS, () -> window(offline).contains("tv_meeting_name: 2026年度工作会议"));

        List<String> texts = window(offline);
        assertTrue(texts.toString(), texts.contains("tv_name: 张伟"));
        assertTrue(texts.toString(), texts.contains("tv_meeting_name: 2026年度工作会议"));
        // The offline notice is the app name followed by the fixed message.
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.app_name) + "无法连接到服务器，当前处于离线模式！"));
    }

    @Test
    public void withNoListYetTheSeatViewSaysNoMeetingAndAutoEnterIsIgnored() throws Exception {
        server.stop();// offline from the start, and nothing cached for this device
        Activity splash = start(BOUND_MAC);
        // Two seconds with no condition lets the failed start finish before the flags are checked.
        AppStart.run(2000, () -> false);
        assertFalse(AppConfig.getWebOnline());

        splash.findViewById(R.id.tv_seat).performClick();
        // With no list loaded, the seat view shows a custom toast titled with no_any_meeting.
        assertTrue(ShadowToast.showedCustomToast(app.getString(R.string.no_any_meeting), R.id.tv_title));
        // The enter broadcast arrives with no meeting loaded; the splash screen has to stay on top
        // afterwards.
        app.sendBroadcast(new Intent(AppConfig.BROADCAST_FILTER_PERFROM_CLICK_ENTER));
        AppStart.run(1000, () -> false);
        assertEquals(splash, AppStart.top());
    }

    @Test
    public void anUnboundMacOpensLoginActivity() throws Exception {
        Activity splash = start("0a00000000ff");
        // Waits until the splash screen finishes, which is how it hands over to the login screen.
        AppStart.run(WAIT_MS, splash::isFinishing);

        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class, AppStart.top().getClass());
        // No login state is stored for a MAC the server does not bind.
        assertFalse(LoginHelper.isLoggedIn(app));
    }

    @Test
    public void pushServiceRegistersWithThePushServer() throws Exception {
        start(BOUND_MAC);
        // the clock stands still: no reconnection comes due, the first connection must be the one
        AppStart.run(WAIT_MS, () -> AppConfig.CAN_MASTER, false);

        assertTrue(server.push().macs().contains(BOUND_MAC));
        // the server's answer to the registration: this pad may lead the shared screen (stubs/data)
        assertTrue(AppConfig.CAN_MASTER);
        assertTrue(AppConfig.getPushOnline());
    }
}
