/*
 * Drives the shared screen in Robolectric against a StandInServer started on free ports.
 * PushService connects this pad (PAD), and each Pad object plays another member of group 1 through
 * a plain push Client. start() points AppConfig at the server, resets the static app state, routes
 * RxJava's computation scheduler to a TestScheduler, and computes the agenda's MD5 and download
 * URL; stop() then closes the screens, the pads, the static push client and the server, in that
 * order. Leader tests open the PDF through FileChooserActivity and read the MasterScreen messages
 * a follower Pad receives. Follower tests have LEADER register and share, then launch the intent
 * PushService starts as LoadedPDFActivity. Both run() and Pad.await() poll by stepping the main
 * looper in 20 ms slices alongside real time.
 */
package com.garvetro.meeting.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.garvetro.meeting.R;
import com.garvetro.meeting.StandIn;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.info.MeetingInfo;
import com.garvetro.meeting.service.PushService;
import com.garvetro.meetingnettypush.Client;
import com.garvetro.socket.message.data.json.AppError;
import com.garvetro.socket.message.data.json.MasterCancel;
import com.garvetro.socket.message.data.json.MasterRegister;
import com.garvetro.socket.message.data.json.MasterScreen;
import com.garvetro.socket.message.data.json.SlaveReady;
import com.garvetro.socket.message.data.json.base.SocMsgDataJson;
import com.garvetro.socket.message.data.json.requestbase.FileStatus;
import com.garvetro.socket.message.data.json.requestbase.MasterRegisterUp;
import com.garvetro.socket.messagedatautil.SocMsgDataUtil;
import com.test.FileManager;
import com.test.HttpLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import standin.server.StandInServer;

/**
 * The shared screen against the stand-in push server, over loopback: this pad (PushService, MAC
 * 020000000000, which may lead group 1) leads a PDF or follows one, and other pads of group 1 are
 * plain push clients. PDFActivity begins behind the document SDK's licence check (LoadedPDFActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SharedScreenTest {
    /**
     * This pad's MAC as StandIn binds it; server sends and the server's "list" console lines
     * address the pad by it.
     */
    private static final String PAD = StandIn.BOUND_MAC;
    private static final String LEADER = "40404040";// group 1, may lead (stubs/data)
    private static final String FOLLOWER = "50505050";// group 1, may not lead
    private static final String PDF = "会议议程.pdf";// file 1 of meeting 1: agenda.pdf
    /**
     * Upper bound for every run() poll; past it run throws AssertionError instead of hanging.
     */
    private static final long WAIT_MS = 15000;

    private StandInServer server;
    private Application app;
    private ServiceController<PushService> push;
    /**
     * Pads and screens are kept so stop() can close them even when a test fails midway.
     */
    private final List<Pad> pads = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /** The clock of the screen's countdowns (RxJava's computation scheduler). */
    private final TestScheduler countdown = new TestScheduler();
    /**
     * Expected FileStatus values, computed in start(): md5 is compared with FileStatus.other and
     * the cache, and url is the file address the leader sends.
     */
    private String md5;
    private String url;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick free ports so tests don't collide; the properties are read
        // by fromSettings and cleared at once so they don't reach other tests.
        System.setProperty("bind_port", "0");
        System.setProperty("standin.http.port", "0");
        server = StandInServer.fromSettings();
        server.start();
        System.clearProperty("bind_port");
        System.clearProperty("standin.http.port");
        app = RuntimeEnvironment.getApplication();
        // the host's device: Wi-Fi on, no network in reach (as AppStart's)
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
        // Must come before AppConfig.getUrlMeeting below, which builds its address from the HTTP
        // base URL set here.
        StandIn.pointApp(app, server.http().getBaseUrl());
        // the push server as SplashActivity copies it from the saved configuration
        AppConfig.INTERNAL_NETTY_IP = AppConfig.PUBLIC_NETTY_IP = AppConfig.URL_PUSH_SERVER = "127.0.0.1";
        // The push port is only known after server.start(), so the config is filled in here rather
        // than from constants.
        AppConfig.INTERNAL_NETTY_PORT = server.push().getPort();
        AppConfig.MEETING_ID = 1;
        // A real HTTP request for this MAC's meeting list, so the server has to be running
        // already.
        AppConfig.CURRENT_JOINED_MEETING = new MeetingInfo(HttpLoader.getInstance(app)
                .downloadString(AppConfig.getUrlMeeting() + "?useMac=" + AppConfig.MAC));
        // the app's state is static: each test begins as a new process would
        AppConfig.CAN_MASTER = false;
        AppConfig.IS_SHOW_SCREEN = false;
        AppConfig.setPushOnline(false, app);
        PDFActivity.mIsSlave = false;
        ShadowSettings.setCanDrawOverlays(true);// the user has let the app draw over others
        // Every request for the computation scheduler gets countdown, so the screen's countdowns
        // move only when a test calls advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> countdown);
        File agenda = new File(StandIn.DATA, "files/agenda.pdf");
        StringBuilder hex = new StringBuilder();
        // Each digest byte becomes two lower-case hex digits with %02x, so leading zeros stay
        // (0x0a gives "0a") and the result is 32 characters.
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(agenda.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        md5 = hex.toString();
        // The address of attachment 1 as the app builds it; screen() puts it in
        // FileStatus.fileUrl.
        url = AppConfig.getDownLoadFileUrl("download?attachmentId=1");
    }

    @After
    public void stop() throws Exception {
        // Each screen goes through pause, stop and destroy so its lifecycle callbacks run before
        // the pads and the server close.
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (Pad pad : pads) {
            pad.client.close();
        }
        // mPushClient is static and outlives the test; closing it and setting it to null keeps the
        // next test's PushService from reusing this connection.
        if (PushService.mPushClient != null) {
            PushService.mPushClient.close();
            PushService.mPushClient = null;
            // its loop ends and reports it (9886) before the next test: no late reconnection
            long end = System.currentTimeMillis() + 1000;
            // Runs for a fixed second, not until a condition, pumping the main looper so the
            // closing client's messages are handled here.
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        }
        if (push != null) {
            push.destroy();
        }
        server.stop();
        // Restores the default schedulers so the countdown handler set in start() can't reach
        // other tests.
        RxJavaPlugins.reset();
    }

    // ---- master

    @Test
    public void masterSharesItsPagesWithTheGroupAndCancels() throws Exception {
        // The follower joins before sharing begins, so it is already in group 1 when the first
        // MasterScreen goes out.
        Pad follower = pad(FOLLOWER);
        LoadedPDFActivity master = openPdfAsLeader();
        Button share = master.findViewById(R.id.pdf_screen_show);
        assertEquals(View.VISIBLE, share.getVisibility());

        // The first MasterScreen carries page 1, the file's MD5 in other, and the display name.
        share.performClick();
        MasterScreen first = (MasterScreen) follower.await(-9993);
        assertEquals(1, first.getFileStatus().getPageNo());
        assertEquals(md5, first.getFileStatus().getOther());
        assertEquals(PDF, first.getFileStatus().getFileName());
        assertTrue(AppConfig.IS_SHOW_SCREEN);

        // Two clicks give two MasterScreens in order; await drops what comes before a match, so
        // the pages are read 2 then 3.
        master.findViewById(R.id.pdf_next).performClick();
        master.findViewById(R.id.pdf_next).performClick();
        assertEquals(2, ((MasterScreen) follower.await(-9993)).getFileStatus().getPageNo());
        assertEquals(3, ((MasterScreen) follower.await(-9993)).getFileStatus().getPageNo());

        // the button counts down before it can cancel
        assertFalse(share.isEnabled());
        // Moves only the countdown clock; run then pumps the looper until the screen re-enables
        // the button from its countdown.
        countdown.advanceTimeBy(29, TimeUnit.SECONDS);
        run(() -> share.isEnabled());
        assertEquals("取消同屏", share.getText().toString());
        share.performClick();
        // Waits for the group notice; master::isFinishing is then polled because closing goes
        // through the looper.
        follower.await(-9991);// the server tells the group: SlaveCancel
        run(master::isFinishing);
        assertEquals("同屏过程已经取消！", FileChooserActivityTest.toast());
    }

    @Test
    public void registerIsRefusedWhileAnotherPadLeads() throws Exception {
        // Another pad registers first with an empty FileStatus; the server's reply marks it
        // master, so group 1 already has a leader.
        Pad leader = pad(LEADER);
        MasterRegister register = new MasterRegister();
        MasterRegisterUp up = new MasterRegisterUp();
        up.setFileStatus(new FileStatus());
        register.setRegisterUp(up);
        leader.client.addToWriteTask(register);
        assertTrue(((MasterRegister) leader.await(-9996)).getRegisterDown().isMaster());
        LoadedPDFActivity master = openPdfAsLeader();

        Button share = master.findViewById(R.id.pdf_screen_show);
        // The click's register request is refused; run waits for the button to be enabled again
        // before the toast is read.
        share.performClick();
        run(share::isEnabled);

        // The expected toast ends with the server's refusal reason, naming the leading pad and the
        // group.
        assertEquals("发起申请过程出现错误：pad " + LEADER + " is leading group 1", FileChooserActivityTest.toast());
        assertEquals("同屏演示", share.getText().toString());
        assertFalse(AppConfig.IS_SHOW_SCREEN);
    }

    @Test
    public void masterSendsItsScreenAgainWhenItComesBack() throws Exception {
        Pad follower = pad(FOLLOWER);
        LoadedPDFActivity master = openPdfAsLeader();
        master.findViewById(R.id.pdf_screen_show).performClick();
        follower.await(-9993);

        // a bad frame: the pad drops the connection, reconnects, and the server sends -9995
        server.push().sendRaw(PAD, new byte[]{0x55, 0, 0, 0, 0, 0x55});
        // Waiting for offline first keeps the online check from passing on the state before the
        // drop.
        run(() -> !AppConfig.getPushOnline());
        run(() -> AppConfig.getPushOnline());

        // After reconnecting, the master sends its screen again at the page it was on (1) and
        // stays open.
        assertEquals(1, ((MasterScreen) follower.await(-9993)).getFileStatus().getPageNo());
        assertFalse(master.isFinishing());
    }

    // ---- slave

    @Test
    public void slaveDownloadsOpensFollowsAnswersAndCancels() throws Exception {
        // The leader registers and shares page 3; follow() then waits for PushService to start
        // PDFActivity as a slave.
        Pad leader = leads(3);
        LoadedPDFActivity slave = follow();
        // the file was not there: downloaded from the master's address into the screen file
        File screenFile = cache().getFile(app.getString(R.string.screen_file));
        // The screen file's cached MD5 matches the master's, so the download was complete.
        assertEquals(md5, cache().getMd5(screenFile.getName()));
        assertEquals(3, slave.page());
        // A slave's page controls stay hidden; it only follows the leader.
        assertEquals(View.GONE, slave.mControlLayout.getVisibility());

        // A new MasterScreen from the leader turns the slave's renderer to page 7.
        leader.client.addToWriteTask(screen(7));
        run(() -> slave.page() == 7);

        // The server sends SlaveReady to this pad; the pad's answer appears in the server's list
        // as SLAVE_READY.
        server.push().send(PAD, new SlaveReady());
        run(() -> server.push().console("list").contains(PAD + " group 1 SLAVE_READY"));

        leader.client.addToWriteTask(new MasterCancel());// the server tells the group: SlaveCancel
        run(slave::isFinishing);
        run(() -> server.push().console("list").contains(PAD + " group 1 SLAVE_CANCEL"));
        // Leaving the shared screen also clears the static slave flag.
        assertFalse(PDFActivity.mIsSlave);
    }

    @Test
    public void aCachedFileWithTheMastersMd5OpensWithoutDownload() throws Exception {
        // The agenda is copied into meeting 1's cache under its display name before sharing, so
        // its MD5 matches the master's.
        Files.copy(new File(StandIn.DATA, "files/agenda.pdf").toPath(), new File(cache().getDirectory(), PDF).toPath());
        leads(2);
        Intent opened = awaitScreen();

        // The screen opens the cached file by name, and no screen file was written, so nothing was
        // downloaded.
        assertEquals(PDF, opened.getStringExtra(PDFActivity.EXTRA_FILE_NAME));
        assertFalse(cache().fileExists(app.getString(R.string.screen_file)));
    }

    @Test
    public void slaveClosesOnAppError() throws Exception {
        leads(1);
        LoadedPDFActivity slave = follow();
        AppError error = new AppError();
        error.setRemark("stand-in");

        // An AppError sent to this pad closes the slave screen and clears the slave flag.
        server.push().send(PAD, error);
        run(slave::isFinishing);
        assertFalse(PDFActivity.mIsSlave);
    }

    @Test
    public void slaveClosesWhenTheConnectionDrops() throws Exception {
        leads(1);
        LoadedPDFActivity slave = follow();

        server.push().sendRaw(PAD, new byte[]{0x55, 0, 0, 0, 0, 0x55});// a bad frame: the pad drops
        run(slave::isFinishing);
        // The expected toast is the connection-failure message shown as the slave closes.
        assertEquals("同屏过程连接失败，请等待连接成功后再进入同屏！", FileChooserActivityTest.toast());
    }

    // ---- the host

    /** PushService connected and registered; the server's answer says whether this pad may lead. */
    private void connect() throws Exception {
        // create() runs only onCreate; the first run waits until the pad is online and the server
        // lists its MAC, the second until the server's reply has set CAN_MASTER.
        push = Robolectric.buildService(PushService.class).create();
        run(() -> AppConfig.getPushOnline() && server.push().macs().contains(PAD));
        run(() -> AppConfig.CAN_MASTER);
    }

    /** The user opens the PDF from the file list; it opens in PDFActivity, loaded. */
    private LoadedPDFActivity openPdfAsLeader() throws Exception {
        connect();
        // Files.copy throws FileAlreadyExistsException if the file is already there, so this
        // expects a cache without the agenda.
        Files.copy(new File(StandIn.DATA, "files/agenda.pdf").toPath(), new File(cache().getDirectory(), PDF).toPath());
        FileChooserActivity.open(app, PDF, url, md5);
        // getNextStartedActivity consumes the intent, so later peeks see only activities started
        // after this one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), intent.getComponent().getClassName());
        return (LoadedPDFActivity) launch(intent);
    }

    /** The leader pad registers and shows the agenda at this page. */
    private Pad leads(int page) throws Exception {
        connect();
        Pad leader = pad(LEADER);
        MasterRegister register = new MasterRegister();
        MasterRegisterUp up = new MasterRegisterUp();
        // The registration carries the same FileStatus as the first screen message, so both agree
        // on the page.
        up.setFileStatus(screen(page).getFileStatus());
        register.setRegisterUp(up);
        leader.client.addToWriteTask(register);
        // Waits for the MasterRegister reply before sending the screen, so the screen follows an
        // accepted registration.
        leader.await(-9996);
        leader.client.addToWriteTask(screen(page));
        return leader;
    }

    /** PushService opens the shared screen as a slave; the host opens it, loaded. */
    private LoadedPDFActivity follow() throws Exception {
        Intent intent = awaitScreen();
        assertTrue(intent.getBooleanExtra(PDFActivity.EXTRA_IS_SLAVE, false));
        assertEquals(1, intent.getIntExtra(PDFActivity.EXTRA_MEETING_ID, -1));
        LoadedPDFActivity slave = (LoadedPDFActivity) launch(intent);
        assertTrue(PDFActivity.mIsSlave);
        return slave;
    }

    private Intent awaitScreen() throws Exception {
        // peekNextStartedActivity leaves the intent in place; getNextStartedActivity then takes
        // it.
        run(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds the message a leading app sends for meeting 1: the agenda's name and address, the
     * page, and the MD5 in other.
     */
    private MasterScreen screen(int page) {
        FileStatus status = new FileStatus();
        status.setMeetingId(1);
        status.setFileName(PDF);
        status.setFileUrl(url);
        status.setPageNo(page);
        status.setOther(md5);
        MasterScreen screen = new MasterScreen();
        screen.setFileStatus(status);
        return screen;
    }

    private FileManager cache() {
        // Meeting 1's document cache: the doc_cache string with the meeting id appended.
        return new FileManager(app, app.getString(R.string.doc_cache) + 1);
    }

    /** What the system does for the app's startActivity, PDFActivity behind the licence check. */
    private Activity launch(Intent intent) {
        // The copied intent keeps every extra but targets LoadedPDFActivity; setup() runs the
        // lifecycle through resume, which calls the overridden loadDocument.
        ActivityController<LoadedPDFActivity> screen = Robolectric.buildActivity(LoadedPDFActivity.class,
                new Intent(intent).setClass(app, LoadedPDFActivity.class)).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Runs the main looper, its clock in step with real time, until done (at most WAIT_MS). */
    private static void run(Callable<Boolean> done) throws Exception {
        // Each round idles the main looper 20 ms of its clock and sleeps 20 ms of real time, so
        // delayed posts and socket threads both move forward.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private Pad pad(String mac) throws Exception {
        // The pad is listed before the wait so stop() closes it even if the wait times out.
        Pad pad = new Pad(mac, server.push().getPort());
        pads.add(pad);
        // Waits for a message of type -9998 before returning, so later awaits start after it has
        // arrived.
        pad.await(-9998);
        return pad;
    }

    /** Another pad of the group: a push client that keeps what it receives. */
    private static class Pad {
        /**
         * Raw JSON strings in arrival order; await removes from the front.
         */
        final List<String> received = new ArrayList<>();
        final Client client;

        Pad(String mac, int port) {
            // The handler is on the main looper, so messages are added only while run() idles it.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == Client.SOC_RECEIVE_MESSAGE) {
                        received.add((String) msg.obj);
                    }
                }
            };
            client = new Client("127.0.0.1", port, handler, RuntimeEnvironment.getApplication(), mac);
            // connect runs on its own thread, and the daemon flag keeps a still-running loop from
            // holding the JVM open.
            Thread loop = new Thread(() -> {
                try {
                    client.connect();
                } catch (Exception e) {
                    // Wraps the checked exception, which a Runnable can't throw.
                    throw new RuntimeException(e);
                }
            });
            loop.setDaemon(true);
            loop.start();
        }

        /** The first message of this type received (and those before it dropped). */
        SocMsgDataJson await(int type) throws Exception {
            // A one-element array because the lambda can't assign a local variable.
            String[] found = new String[1];
            run(() -> {
                // Messages of other types are removed and lost, so awaiting a type that arrived
                // before a matched one finds nothing.
                while (!received.isEmpty()) {
                    String json = received.remove(0);
                    if (SocMsgDataUtil.toSocMsgData(json).getType() == type) {
                        found[0] = json;
                        return true;
                    }
                }
                return false;
            });
            SocMsgDataJson msg = SocMsgDataUtil.toSocMsgDataJObect(found[0]);
            // found[0] is the failure message if parsing yields null; a timeout has already thrown
            // inside run.
            assertNotNull(found[0], msg);
            return msg;
        }
    }
}
