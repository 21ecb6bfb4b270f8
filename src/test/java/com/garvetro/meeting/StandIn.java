package com.garvetro.meeting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garvetro.meeting.config.AppConfig;
import com.test.LoginHelper;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import standin.server.MeetingHttpServer;

/**
 * The stand-in meeting server for the tests (one per test run, on a free loopback port), and the app
 * pointed at it the way it points itself: the saved internal configuration copied into AppConfig as
 * SplashActivity does, the internal server chosen and reported online as OnlineService does, and the
 * MAC the server has bound.
 */
public final class StandIn {
    public static final String BOUND_MAC = "020000000000";
    public static final File DATA = new File("stubs/data");
    private static MeetingHttpServer server;

    /**
     * The server starts once per run and is shared by every later call. Port 0 lets the system
     * pick a free port, so the base URL is known only after start.
     */
    public static synchronized String base() throws IOException {
        if (server == null) {
            server = new MeetingHttpServer(DATA);
            server.start("127.0.0.1", 0);
        }
        return server.getBaseUrl();
    }

    public static void pointApp(Context context) throws IOException {
        pointApp(context, base());
    }

    public static void pointApp(Context context, String base) {
        LoginHelper.saveMac(context, BOUND_MAC);
        // The same base serves as both interface and download prefix. The push address is loopback
        // on the app's own internal push port.
        LoginHelper.saveConfig(context, LoginHelper.INTERNAL, base, base, "127.0.0.1", AppConfig.INTERNAL_NETTY_PORT);
        // The prefixes are read back through LoginHelper, so AppConfig gets what was actually
        // saved, not the arguments above.
        java.util.Map<String, Object> map = LoginHelper.getInternalConfig(context, AppConfig.INTERNAL_INTERFACE_PREFIX,
                AppConfig.INTERNAL_DOWNLOAD_PREFIX, AppConfig.INTERNAL_NETTY_IP, AppConfig.INTERNAL_NETTY_PORT);
        AppConfig.INTERNAL_INTERFACE_PREFIX = (String) map.get("internalInterfacePrefix");
        AppConfig.INTERNAL_DOWNLOAD_PREFIX = (String) map.get("internalDownloadPrefix");
        AppConfig.switchWebServer(1);
        AppConfig.setWebOnline(true, context);
        AppConfig.MAC = AppConfig.getMacByWifiOrLocal(context);
    }

    /** Idles the main looper every 20 ms until the condition holds, for at most 10 s, then asserts it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the first sleep, so one that already holds returns at
        // once without idling the looper.
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The condition is evaluated again, so a timeout fails as an assertion, and a condition
        // that turns true right at the deadline still passes.
        assertTrue(condition.call());
    }

    /**
     * Runs the main looper's tasks one at a time until the condition holds (the app's worker threads
     * post to it; a screen may keep re-posting a task, so the looper is never run dry).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20000;
        // The deadline is checked only between tasks, so one long task can run past the 20 s.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            if (looper.isIdle()) {
                // An idle looper means no task is posted yet; sleeping gives the worker threads
                // time to post one.
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
        }
    }
}
