/*
 * Runs OneKeyDownloadActivity against the server that StandIn.pointApp configures, after loading
 * meeting 1's info for this MAC into AppConfig. One test starts it as the push command would,
 * waits for its result dialog, and compares the MD5 of each downloaded document, the roster
 * database and the attendee photos with the source files under StandIn.DATA; it also checks the
 * refreshed JSON caches. The other test cancels through the activity's registered receiver and
 * checks that no document or database was written.
 */
package com.garvetro.meeting.onekeydownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.StandIn;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.DatabaseManager;
import com.garvetro.meeting.info.MeetingInfo;
import com.test.FileManager;
import com.test.HttpLoader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** One-key download of meeting 1 (folders 100..106 of the stand-in data set) from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OneKeyDownloadActivityTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        StandIn.pointApp(context);
        // The meeting list for this MAC sets CURRENT_JOINED_MEETING, which the activity downloads
        // from.
        String list = HttpLoader.getInstance(context).downloadString(AppConfig.getUrlMeeting() + "?useMac=" + AppConfig.MAC);
        AppConfig.CURRENT_JOINED_MEETING = new MeetingInfo(list);
    }

    @Test
    public void downloadsEveryFolderTheRosterDatabaseAndPhotosWithTheirMd5() throws Exception {
        // as the push command "DownloadFile" starts it
        Intent intent = new Intent(context, OneKeyDownloadActivity.class)
                .putExtra(OneKeyDownloadActivity.EXTRA_AUTO_START, true)
                .putExtra(OneKeyDownloadActivity.EXTRA_AUTO_PUSHCOMMAND_ID, 7);
        Robolectric.buildActivity(OneKeyDownloadActivity.class, intent).setup();
        // Downloads run in the background; the result dialog appears only when they are done.
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        String result = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The dialog text is the failure message, so a miscount shows what the activity reported.
        assertTrue(result, result.contains("有0个文件下载失败"));
        // Maps each display name (its name in the cache) to its source file name under files/;
        // insertion order keeps the checks in a fixed order.
        Map<String, String> files = new LinkedHashMap<>();
        files.put("会议议程.pdf", "agenda.pdf");
        files.put("工作报告.docx", "report.docx");
        files.put("预算表.xls", "budget.xls");
        files.put("开幕式讲稿.ppt", "slides.ppt");
        files.put("上次会议纪要.doc", "summary.doc");
        files.put("会务须知.txt", "notes.txt");
        files.put("会场.jpg", "hall.jpg");
        files.put("统计图.png", "chart.png");
        FileManager docs = new FileManager(context, context.getString(R.string.doc_cache) + 1);
        for (Map.Entry<String, String> f : files.entrySet()) {
            // The display name is the failure message, so a mismatch names the file.
            assertEquals(f.getKey(), md5(new File(StandIn.DATA, "files/" + f.getValue())), FileManager.getFileMd5(docs.getFile(f.getKey())));
        }
        // videos only when "download videos" is ticked
        assertFalse(docs.fileExists("开幕视频.mp4"));

        // The database's expected MD5 is item 0 of the server's other-file list for meeting 1,
        // fetched the way the app does.
        JSONArray other = new JSONObject(HttpLoader.getInstance(context).downloadString(AppConfig.getUrlOtherFile(1)))
                .getJSONObject("data").getJSONArray("items");
        assertEquals(other.getJSONObject(0).getString("otherFileMd5"),
                FileManager.getFileMd5(new File(DatabaseManager.getFilepath(context))));
        Set<String> photos = new HashSet<>();
        // Only .jpg files count; comparing sets of MD5s ignores file names and order, and
        // identical photos count once.
        for (File f : new File(new FileManager(context, context.getString(R.string.roster_cache)).getDirectory()).listFiles()) {
            if (f.getName().endsWith(".jpg")) {
                photos.add(FileManager.getFileMd5(f));
            }
        }
        Set<String> attendees = new HashSet<>();
        // The attendees' photos e1 to e5 under StandIn.DATA.
        for (int i = 1; i <= 5; i++) {
            attendees.add(md5(new File(StandIn.DATA, "photos/e" + i + ".jpg")));
        }
        assertEquals(attendees, photos);
        // the meeting list (SplashActivity's offline copy) and the new-file list are refreshed for this device
        FileManager json = new FileManager(context, context.getString(R.string.json_cache));
        // The offline meeting list is stored under the MAC followed by "WTP".
        assertTrue(json.readString(AppConfig.MAC + "WTP").contains("2026年度工作会议"));
        assertTrue(json.readString("newfile1.json").contains("会议议程.pdf"));
    }

    @Test
    public void cancelStopsTheDownloadBeforeAnyFileOrTheRoster() throws Exception {
        ActivityController<OneKeyDownloadActivity> controller = Robolectric.buildActivity(OneKeyDownloadActivity.class).setup();
        OneKeyDownloadActivity activity = controller.get();
        activity.findViewById(R.id.onekey_start).performClick();
        // two meetings in use: pick the first
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the push command "DownloadFileCancel" arrives while the folder list is loading
        Intent cancel = new Intent("com.garvetro.meeting.broadcast.download_file_cancel");
        // Finds each receiver registered for the cancel action and calls its onReceive directly
        // with the activity as context, without sending a broadcast.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getIntentFilter().hasAction(cancel.getAction())) {
                ((BroadcastReceiver) w.getBroadcastReceiver()).onReceive(activity, cancel);
            }
        }
        assertTrue(activity.isFinishing());

        final TextView state = activity.findViewById(R.id.onekey_state);
        // Waits for the state text to report the connection before checking that no file or
        // database was written.
        StandIn.waitFor(() -> state.getText().toString().startsWith("设备已经连接上Web服务器"));
        assertEquals(0, new File(new FileManager(context, context.getString(R.string.doc_cache) + 1).getDirectory()).list().length);
        assertFalse(new File(DatabaseManager.getFilepath(context)).exists());
    }

    private static String md5(File f) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()));
        // BigInteger(1, d) reads the digest as positive, and %032x pads to 32 hex digits, so a
        // digest starting with 0x00 keeps its leading zeros.
        return String.format("%032x", new BigInteger(1, d));
    }
}
