/*
 * Checks that OnlineService moves AppConfig's web URL between the internal and the public
 * interface prefix as each server comes and goes, and that it broadcasts the online state once for
 * each change. The internal prefix first points at a free port with nothing listening, the public
 * one at a running MeetingHttpServer; the internal server is then started on that port, and
 * finally both are stopped. Each phase lets the main looper's clock pass CHECK_INTERVAL and waits
 * for the expected state.
 */
package com.garvetro.meeting.service;

import static com.garvetro.meeting.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TipHelper;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import standin.server.MeetingHttpServer;

/** OnlineService watching the internal and the public interface prefix of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineServiceTest {

    /**
     * Every server started is kept here so stopServers can stop it.
     */
    private final List<MeetingHttpServer> servers = new ArrayList<>();
    /**
     * The state each broadcast carries, in arrival order.
     */
    private final List<Boolean> reported = new ArrayList<>();

    @After
    public void stopServers() {
        for (MeetingHttpServer s : servers) {
            s.stop();
        }
    }

    private MeetingHttpServer serve(int port) throws Exception {
        // Each server serves the data set under stubs/data.
        MeetingHttpServer server = new MeetingHttpServer(new File("stubs/data"));
        server.start("127.0.0.1", port);
        servers.add(server);
        return server;
    }

    /** Lets the service's check thread and the main looper run until the condition holds. */
    @Test
    public void switchesToThePublicServerWhileTheInternalOneIsDownAndBackWhenItReturns() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TipHelper.initToast(app);
        AppConfig.setWebOnline(false, app);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reported.add(intent.getBooleanExtra(AppConfig.BROADCAST_EXTRA_WEB_SERVER_STATE, false));
            }
        }, new IntentFilter(AppConfig.BROADCAST_FILTER_WEB_SERVER));

        int internalPort;
        // Opening a ServerSocket on port 0 and closing it again gives a free port with nothing
        // listening, so the internal prefix fails until serve(internalPort).
        try (ServerSocket free = new ServerSocket(0)) {
            internalPort = free.getLocalPort();
        }
        final String internal = "http://127.0.0.1:" + internalPort + "/app/";
        final String publicPrefix = serve(0).getBaseUrl();
        AppConfig.INTERNAL_INTERFACE_PREFIX = internal;
        AppConfig.PUBLIC_INTERFACE_PREFIX = publicPrefix;
        AppConfig.switchWebServer(1);

        ServiceController<OnlineService> service = Robolectric.buildService(OnlineService.class).create().startCommand(0, 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppConfig.getWebOnline();
            }
        });
        assertEquals(publicPrefix, AppConfig.getWebUrl());
        // The first check found only the public server: one broadcast, reporting online.
        assertEquals(1, reported.size());
        assertTrue(reported.get(0));

        // The internal server comes up; the next periodic check goes back to it.
        serve(internalPort);
        // Moves the main looper's clock on by one interval so the next periodic check is due;
        // await then waits for its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnlineService.CHECK_INTERVAL));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return internal.equals(AppConfig.getWebUrl());
            }
        });
        assertTrue(AppConfig.getWebOnline());

        // Both down: offline, reported once.
        stopServers();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(OnlineService.CHECK_INTERVAL));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !AppConfig.getWebOnline();
            }
        });
        // Going offline gives exactly one more broadcast, reporting false; moving back to the
        // internal server while staying online added none.
        assertEquals(2, reported.size());
        assertFalse(reported.get(1));
        service.destroy();
    }
}
