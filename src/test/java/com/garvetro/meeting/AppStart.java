package com.garvetro.meeting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvetro.meeting.activity.SplashActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.service.PushService;
import com.test.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * README's start command: the app in its host, Robolectric. The stand-in server runs in-process on
 * free loopback ports and the app's saved server configuration (LoginHelper, internal and public)
 * points at it; Robolectric creates the real Application, then SplashActivity starts and the main
 * looper runs, the clock in step with real time, while the host creates the services and the app's
 * activities the app starts. Then it prints the texts of the window on top and saves a PNG of it.
 * <p>
 * {@code mvn -B -q test -Dtest=AppStart [-Dstart.seconds=10] [-Dstart.png=target/start.png]}
 * (not a test: its name does not end in Test, so {@code mvn test} alone does not run it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStart {

    /** The services the host has created, by class. */
    static final Map<String, ServiceController<?>> services = new LinkedHashMap<>();
    /** The activities the host has started, oldest first. */
    static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = serve(app);
        String base = server.http().getBaseUrl();
        int pushPort = server.push().getPort();
        System.out.println("stand-in server: HTTP " + base + ", push 127.0.0.1:" + pushPort);
        System.out.println("application: " + app.getClass().getName());
        System.out.println("saved server configuration (internal and public): " + base + ", 127.0.0.1:" + pushPort);

        launch(new Intent(app, SplashActivity.class));
        // done never returns true, so the app runs for the full start.seconds (10 by default),
        // converted to milliseconds.
        run(Long.getLong("start.seconds", 10) * 1000, () -> false);

        System.out.println("MAC: " + AppConfig.MAC + ", web online: " + AppConfig.getWebOnline()
                + ", push online: " + AppConfig.getPushOnline());
        Activity top = top();
        System.out.println("window: " + top.getClass().getName());
        for (String text : texts(top.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            for (String text : texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        savePng(top.getWindow().getDecorView(), new File(System.getProperty("start.png", "target/start.png")));

        stop();
        server.stop();
    }

    /** Ends what the host started: the activities, the services and the push connection. */
    static void stop() throws Exception {
        // The push client is a static field. It is closed and set to null here so the next test's
        // app does not inherit a live connection.
        if (PushService.mPushClient != null) {
            try {
                PushService.mPushClient.close();
            } catch (NullPointerException notOpenYet) {
                // connect() had not opened its connection yet; close() has already stopped its loop
            }
            PushService.mPushClient = null;
            run(1000, () -> false);// the client's loop ends and reports it (9886)
        }
        // The controllers go through pause, stop and destroy in the order they were started. Both
        // lists are static, so they are cleared for the next test.
        for (ActivityController<? extends Activity> activity : activities) {
            activity.pause().stop().destroy();
        }
        activities.clear();
        for (ServiceController<?> service : services.values()) {
            service.destroy();
        }
        services.clear();
    }

    /** The host's device: Wi-Fi on, no network in reach (Robolectric's default scan is no list at all). */
    static void prepare(Application app) {
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
    }

    /**
     * Starts the stand-in server on free loopback ports and points the app's saved server configuration
     * (internal and public) at it; the app's static state begins as in a new process.
     */
    static StandInServer serve(Application app) throws Exception {
        // Port 0 lets the system choose free ports, so the servers never collide with a port
        // already in use. The properties are removed once the server has started, so later reads
        // see their defaults.
        System.setProperty("bind_port", "0");
        System.setProperty("standin.http.port", "0");
        StandInServer server = StandInServer.fromSettings();
        server.start();
        System.clearProperty("bind_port");
        System.clearProperty("standin.http.port");
        prepare(app);
        String base = server.http().getBaseUrl();
        // Internal and public both point at the same server, so whichever configuration the app
        // picks reaches it.
        LoginHelper.saveConfig(app, LoginHelper.INTERNAL, base, base, "127.0.0.1", server.push().getPort());
        LoginHelper.saveConfig(app, LoginHelper.PUBLIC, base, base, "127.0.0.1", server.push().getPort());
        // These are static fields and saved flags. They are reset so every run starts with the app
        // offline, as a fresh process would.
        AppConfig.setWebOnline(false, app);
        AppConfig.setPushOnline(false, app);
        AppConfig.CAN_MASTER = false;
        return server;
    }

    /**
     * Runs the main looper for at most ms of real time, advancing its clock as time passes, until
     * done says so; meanwhile the host creates the services and activities the app starts.
     */
    static void run(long ms, BooleanSupplier done) throws Exception {
        run(ms, done, true);
    }

    /** As run(ms, done), the looper's clock standing still unless clock: nothing delayed comes due. */
    static void run(long ms, BooleanSupplier done, boolean clock) throws Exception {
        // The deadline is measured in real time. The looper's own clock only moves in the idleFor
        // steps below.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            // Services and activities started during the previous step are created before the
            // looper runs again, so their messages are posted on this pass.
            startWhatTheAppStarted();
            // With clock set, the looper's clock advances 20 ms per pass, matching the sleep, so
            // delayed messages come due at roughly real pace. idleFor(0) runs only what is already
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock ? 20 : 0));
            // The sleep gives the app's background threads (HTTP, push) real time to answer.
            Thread.sleep(20);
        }
        // This final pass delivers whatever the last step, or the condition that ended the loop,
        // started.
        startWhatTheAppStarted();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the system does for startService and startActivity: activities of other apps are left out. */
    static void startWhatTheAppStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        Intent intent;
        while ((intent = host.getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            if (service == null) {
                // The first start creates the service. Later starts reuse the same controller and
                // only pass the new intent, as the system keeps one instance per service.
                service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
                services.put(name, service);
            } else {
                service.withIntent(intent);
            }
            service.startCommand(0, services.size());
        }
        while ((intent = host.getNextStartedActivity()) != null) {
            // Intents with no component, or aimed at another package, are dropped and never
            // started.
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                ActivityController<? extends Activity> top = running();
                // The intent goes to the existing activity only when FLAG_ACTIVITY_SINGLE_TOP is
                // set and the class on top matches. Otherwise a new instance is launched.
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 && top != null
                        && top.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    top.newIntent(intent);// single top: the activity on top takes the intent
                } else {
                    launch(intent);
                }
            }
        }
    }

    static Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> activity = Robolectric.buildActivity(type, intent).setup();
        activities.add(activity);
        return activity.get();
    }

    /** The newest activity that is not finishing, or null. */
    static ActivityController<? extends Activity> running() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    /** The newest activity that is not finishing. */
    static Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        // If every activity is finishing, the newest one is returned anyway. With no activities at
        // all this throws.
        return activities.get(activities.size() - 1).get();
    }

    /** The texts the window shows: every TextView (buttons too) on screen with text, by id. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden, fully transparent or off-screen views contribute nothing, and neither do any of
        // their children.
        if (!view.isShown() || view.getAlpha() == 0 || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only views with a resource id get an "entry: " prefix. The tests match texts like
            // "tv_name: ..." in this form.
            String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
            out.add(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static void savePng(View view, File file) {
        try {
            // createBitmap throws for a view of width or height 0. The catch below reports that
            // instead of failing the run.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // getAbsoluteFile gives a relative path such as target/start.png a parent folder that
            // can be created.
            file.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("PNG: " + file.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } catch (Throwable e) {
            System.out.println("no PNG: Robolectric's native graphics could not draw here (" + e + ")");
        }
    }
}
