/*
 * Boots the app through a BOOT_COMPLETED broadcast and waits until the splash screen has loaded
 * its meeting and the device's MAC is registered on the push server. Commands then go out through
 * the server's push console, either as text with "cmd" or "bc", or as a ServerCommand object with
 * its own push item id. Each test checks the app's reaction through Robolectric shadows, recorded
 * toasts and dialogs, files in the app's caches, broadcast intents, the console's client list and
 * the acknowledgements that the HTTP side records. Static AppConfig flags are reset in setup
 * because they carry over between tests.
 */
package com.garvetro.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvetro.meeting.activity.MainActivity;
import com.garvetro.meeting.activity.NewFileExploreActivity;
import com.garvetro.meeting.activity.PhotoExplorerActivity;
import com.garvetro.meeting.activity.SeatActivity;
import com.garvetro.meeting.activity.SplashActivity;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.dialog.SettingDialog;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.MenuInfo;
import com.garvetro.meeting.onekeydownload.OneKeyDownloadActivity;
import com.garvetro.meeting.service.OnlineService;
import com.garvetro.meeting.service.PushService;
import com.garvetro.socket.message.data.json.ServerCommand;
import com.garvetro.socket.message.data.json.requestbase.ServerCommandDown;
import com.test.FileManager;
import com.test.HttpLoader;
import com.test.LoginHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/**
 * Remote commands (CommandHelper) sent from the stand-in push server's console to the app, which
 * was started as at boot (BootBroadcastReceiver) and registered over its real push connection.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class RemoteCommandsTest {
    /**
     * This one MAC is saved as the device's own, used to address every console command, and looked
     * up among the registered connections.
     */
    private static final String MAC = "020000000000";// employee 1, meetings 1 and 2 (stubs/data)
    private static final long WAIT_MS = 20000;

    private StandInServer server;
    private Application app;
    private Activity splash;

    @Before
    public void bootAndRegister() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = AppStart.serve(app);
        LoginHelper.saveMac(app, MAC);
        AppConfig.IS_SHOW_SCREEN = false;
        // Both flags are static; the screen-share flag is also set and reset again inside one
        // test.
        AppConfig.CURRENT_JOINED_MEETING = null;

        // the device has booted: the receiver starts OnlineService and the app
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast, so the receiver's service start and
        // activity start are recorded before they are peeked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // peekNext… reads the recorded start without consuming it.
        assertEquals(OnlineService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        AppStart.run(WAIT_MS, () -> AppConfig.CAN_MASTER && AppStart.activities.size() > 0
                && AppStart.texts(AppStart.top().getWindow().getDecorView()).contains("tv_meeting_name: 2026年度工作会议"));
        splash = AppStart.top();
        assertEquals(SplashActivity.class, splash.getClass());
        // Confirms the push connection has registered, which every command test depends on.
        assertTrue(server.push().macs().contains(MAC));
    }

    @After
    public void stop() throws Exception {
        AppStart.stop();
        server.stop();
    }

    private void cmd(String command) throws Exception {
        // The console must reply exactly "sent to 1"; any other reply fails the test at the point
        // where the command is sent.
        assertEquals("sent to 1", server.push().console("cmd " + MAC + " " + command));
    }

    private void bc(String message) throws Exception {
        assertEquals("sent to 1", server.push().console("bc " + MAC + " " + message));
    }

    /** A ServerCommand with a push item id of our own, for the acknowledgements. */
    private void cmd(String command, long pushItemId) throws Exception {
        // send returns how many connections got the message, which must be 1. The push item id
        // chosen here is the key that server.http().pushAck is later queried with.
        ServerCommand msg = new ServerCommand();
        ServerCommandDown down = new ServerCommandDown();
        down.setCommand(command);
        msg.setDown(down);
        msg.setPushItemId(pushItemId);
        assertEquals(1, server.push().send(MAC, msg));
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Exceptions from the condition count as "not yet" while polling. The final call outside
        // run lets such an exception or a false result fail the test.
        AppStart.run(WAIT_MS, () -> {
            try {
                return condition.call();
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(condition.call());
    }

    /** The text of the toast shown last: the app's own toast (MToast) or a plain one. */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // With no toast recorded yet, the empty string never equals an expected text, so
        // awaitToast keeps polling.
        if (t == null) {
            return "";
        }
        // The app's own toast carries its text in a tv_title view; a plain toast has no such view
        // and falls back to the shadow's text.
        View title = t.getView() == null ? null : t.getView().findViewById(R.id.tv_title);
        return title instanceof TextView ? ((TextView) title).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private void awaitToast(String text) throws Exception {
        await(() -> text.equals(toast()));
    }

    private File file(String dir, String name) throws Exception {
        // Each file gets its own name as content so it is non-empty. The parent directories are
        // created first because the cache folder may not exist yet.
        File f = new FileManager(app, dir).getFile(name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(name.getBytes("UTF-8"));
        }
        return f;
    }

    @Test
    public void messageAndDeviceCommandsShowTheirMessagesAndDriveTheDevice() throws Exception {
        cmd("ShowToast 会议即将开始");
        awaitToast("会议即将开始");
        // a toast for a meeting this pad has not joined (3) is not shown
        int shown = ShadowToast.shownToastCount();
        bc("ShowToast 他会通知 3");
        bc("ShowToast 本会通知 1");
        awaitToast("本会通知");
        assertEquals(shown + 1, ShadowToast.shownToastCount());

        cmd("SetHeartBeat 20");
        awaitToast("已设置【心跳包】时间为20秒！");

        bc("ShowDialog 请到主会场集合");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("请到主会场集合"));

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        cmd("Vibrate 300");
        await(() -> shadowOf(vibrator).getMilliseconds() == 300);

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is lowered to 1 first, so reaching the stream's maximum can only come
        // from Ring.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        bc("Ring");
        await(() -> audio.getStreamVolume(AudioManager.STREAM_MUSIC) == audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        cmd("ScreenOn");
        // The wake lock is recognised by the suffix of its tag, then checked for being held and,
        // after ScreenOff, for being released.
        await(() -> shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag().endsWith("alderio")
                && ShadowPowerManager.getLatestWakeLock().isHeld());
        bc("ScreenOff");
        await(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());

        // the settings panel is hidden; the version is shown in the about dialog
        SettingDialog.getInstance().show();
        // The panel is shown first, so the hide command has a visible effect to check.
        cmd("ClientHideSettingDialog");
        await(() -> !SettingDialog.getInstance().isShowing());
        bc("ClientShowVersion");
        // The about dialog is recognised by its iv_logo view.
        await(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.iv_logo) != null);

        // the update check: the stand-in server never offers an update, so nothing is downloaded or shown
        cmd("ClientUpdate 0");
        await(() -> server.http().versionChecks() == 1);
        // The wait lasts a full second after the version check arrives, giving an error toast time
        // to appear before the assert.
        AppStart.run(1000, () -> false);
        assertNotEquals(app.getString(R.string.update_check_exception), toast());
    }

    @Test
    public void fileCommandsPushAFileUpdateTheMenuAndCleanTheCaches() throws Exception {
        // PushFile name md5 url meetingId?query [open]: acknowledged, downloaded into the meeting's cache, opened
        String md5 = FileManager.getFileMd5(new File(StandIn.DATA, "files/hall.jpg"));
        // The arguments are name, md5, url and "meetingId?query" followed by "open"; 41 is the
        // push item id, whose acknowledgement must read received=1&done=0.
        cmd("PushFile 会场.jpg " + md5 + " download 1?attachmentId=7 open", 41);
        await(() -> "received=1&done=0".equals(server.http().pushAck(MAC, 41)));
        awaitToast("文件[会场.jpg]已经更新完成！");
        // The file lands in doc_cache1, the cache of meeting 1 from the "1?attachmentId=7"
        // argument, and must hash to the source md5.
        assertEquals(md5, FileManager.getFileMd5(new FileManager(app, "doc_cache1").getFile("会场.jpg")));
        await(() -> AppStart.top() instanceof PhotoExplorerActivity);
        // too few words: refused as the code checks it
        cmd("PushFile 会场.jpg " + md5 + " download");
        awaitToast("服务器推送参数不足！");

        // UpdateFolder meetingId: the meeting's folders fetched and handed to the menu
        bc("UpdateFolder 1");
        await(() -> updateFolder() != null);
        Intent update = updateFolder();
        assertEquals(1, update.getIntExtra("broadcast_extra_meeting_id", -1));
        // The broadcast's serializable extra is a BaseInfo whose data holds the MenuInfo passed to
        // the menu.
        MenuInfo menu = (MenuInfo) ((BaseInfo<?>) update.getSerializableExtra("broadcast_extra_menu_info")).data;
        assertEquals("会议文件", menu.items.get(0).folderName);

        // face features: a zip downloaded and unpacked into the feature folder, then cleared
        JSONArray other = new JSONObject(HttpLoader.getInstance(app).downloadString(AppConfig.getUrlOtherFile(1)))
                .getJSONObject("data").getJSONArray("items");
        // The zip is taken as whichever of the first two items has otherFileType 1; its md5 and
        // path become the command's arguments.
        JSONObject zip = other.getJSONObject(0).getInt("otherFileType") == 1 ? other.getJSONObject(0) : other.getJSONObject(1);
        cmd("downloadFaceFeatures faces.zip " + zip.getString("otherFileMd5") + " " + zip.getString("otherFilePath"));
        awaitToast("本地人脸库更新成功！");
        File features = new File(new FileManager(app, "features_db/features").getDirectory());
        assertTrue(features.list().length > 0);
        bc("CleanAllFaceFeature");
        awaitToast("客户端清除人脸特征库成功！");
        assertEquals(0, features.list().length);

        // the cleaning commands, each on its own kind of file
        File pdf = file("doc_cache1", "a.pdf");
        File mp4 = file("doc_cache1", "b.mp4");
        File json = file("json_cache", "c.json");
        File image = file("image_cache", "d.png");
        File background = file("background_cache", "e.png");
        File roster = file("roster_cache", "setting.txt");
        File other1 = file("features", "x.zip");
        cmd("CleanDoc 0");
        awaitToast("[清空文档文件]操作已完成！");
        assertFalse(pdf.exists());
        assertTrue(mp4.exists());
        bc("CleanMovies 0");
        awaitToast("[清空视频文件]操作已完成！");
        assertFalse(mp4.exists());
        assertTrue(json.exists());
        cmd("CleanJsons 0");
        awaitToast("[清空结构文件]操作已完成！");
        assertFalse(json.exists());
        assertTrue(image.exists());
        bc("CleanImages 0");
        awaitToast("[清空图片文件]操作已完成！");
        assertFalse(image.exists());
        // CleanImages empties both the image cache and the background cache.
        assertFalse(background.exists());
        assertTrue(roster.exists());
        cmd("CleanStaff 0");
        awaitToast("[清空人员信息]操作已完成！");
        assertFalse(roster.exists());
        assertTrue(other1.exists());
        bc("CleanAll 0");
        awaitToast("[清空所有缓存内容]操作已完成！");
        assertFalse(other1.exists());
    }

    private Intent updateFolder() {
        // getBroadcastIntents keeps every broadcast sent so far; the first one with the
        // update-folder action is returned, or null while none has been sent.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.garvetro.meeting.broadcast.update_folder".equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void thePushConnectionEndsWithItsService() throws Exception {
        // The service is taken out of AppStart.services and destroyed, which must end its
        // connection on the server side.
        AppStart.services.remove(PushService.class.getName()).destroy();
        AppStart.run(WAIT_MS, () -> !server.push().macs().contains(MAC));
        // past the reconnect delay, nothing has connected again
        AppStart.run(5000, () -> false);
        assertFalse(server.push().macs().contains(MAC));
    }

    @Test
    public void getClientInfoIsAnsweredWithTheClientStatus() throws Exception {
        // this pad leads a shared screen
        AppConfig.IS_SHOW_SCREEN = true;
        cmd("GetClientInfo");
        await(() -> server.push().console("list").startsWith(MAC + " group 1 MASTER_SCREEN"));
        AppConfig.IS_SHOW_SCREEN = false;
        bc("GetClientInfo");
        await(() -> server.push().console("list").startsWith(MAC + " group 1 ONLINE"));
    }

    @Test
    public void pageCommandsOpenTheirScreens() throws Exception {
        // enterMeetingHome presses the splash screen's enter button: on meeting 2, which needs no sign-in
        splash.findViewById(R.id.iv_next).performClick();
        bc("enterMeetingHome");
        await(() -> AppStart.top() instanceof MainActivity);
        cmd("enterMeetingSeat");
        await(() -> AppStart.top() instanceof SeatActivity);
        bc("enterNewFilePage");
        await(() -> AppStart.top() instanceof NewFileExploreActivity);
        cmd("enterHomeAndClearOtherPage");
        await(() -> last() instanceof SplashActivity && last() != splash);
    }

    private static Activity last() {
        // The list holds weak references, so get() can be null; instanceof is then false and the
        // await keeps polling.
        return AppStart.activities.get(AppStart.activities.size() - 1).get();
    }

    @Test
    public void downloadFileStartsTheOneKeyDownloadAndAcknowledgesIt() throws Exception {
        // cancelled: the screen the command opened closes (its first acknowledgement came in; whether the
        // download had already ended before the cancel depends on timing)
        bc("DownloadFile 0 8");
        await(() -> AppStart.top() instanceof OneKeyDownloadActivity);
        Activity cancelled = AppStart.top();
        await(() -> server.http().pushAck(MAC, 8) != null);
        cmd("DownloadFileCancel 0");
        // Cancelling must finish the very activity that this DownloadFile opened.
        await(cancelled::isFinishing);

        // run to the end: received, then done
        cmd("DownloadFile 0 7");
        await(() -> "received=1&done=0".equals(server.http().pushAck(MAC, 7)));
        // The second run must open a new OneKeyDownloadActivity, not reuse the cancelled one.
        await(() -> AppStart.top() instanceof OneKeyDownloadActivity && AppStart.top() != cancelled);
        // The longer 60-second wait leaves room for the whole download to finish; the assert after
        // it fails the test if done=1 never came.
        AppStart.run(60000, () -> "received=0&done=1".equals(server.http().pushAck(MAC, 7)));
        assertEquals("received=0&done=1", server.http().pushAck(MAC, 7));
    }
}
