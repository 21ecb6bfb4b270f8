/*
 * Exercises the app's HTTP client and JSON parsers against a MeetingHttpServer that is started
 * once for the class on a free loopback port and serves the stubs/data directory. startServer runs
 * before any test and records the base URL that every request is built on, and stopServer shuts
 * the server down after the last test. Each test fetches a response through a loader, parses it
 * with the app's info classes or JSONObject, and checks codes and fields. The login test also
 * relies on the server keeping bind state between calls within the run.
 */
package com.garvetro.meeting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.EmployInfo;
import com.garvetro.meeting.info.FileInfo;
import com.garvetro.meeting.info.MeetingInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.test.FileManager;
import com.test.HttpLoader;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alderio.common.helper.CryptHelper;
import alderio.common.helper.GetDeviceId;
import alderio.common.ui.auth.UploadAuthStateRunnable;
import standin.server.MeetingHttpServer;

/** The app's HTTP calls, through its own loader and parsers, against the stand-in meeting server. */
@RunWith(RobolectricTestRunner.class)
public class MeetingServerCallsTest {
    /**
     * The list call with this MAC returns code "0" and meetings, unlike the other MACs used here.
     */
    private static final String BOUND_MAC = "020000000000";
    private static MeetingHttpServer server;
    private static String base;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpLoader loader;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MeetingHttpServer(new File("stubs/data"));
        // Port 0 lets the system pick a free port, so the base URL can only be read after start.
        // Paths are appended to base with no separator.
        server.start("127.0.0.1", 0);
        base = server.getBaseUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The loader comes from getInstance with Robolectric's application, fetched again before
        // each test.
        loader = HttpLoader.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void meetingListOfTheBoundMacAndRefusalOfAnUnboundOne() throws Exception {
        // The list call with the bound MAC returns code "0" and two meetings, with ids 1 and then
        // 2.
        BaseInfo<MeetingInfo> list = new BaseInfo<>(loader.downloadString(base + "meetingMobile_list?useMac=" + BOUND_MAC), MeetingInfo.class);
        assertEquals("0", list.other.code);
        assertEquals("张伟", list.data.userName);
        assertEquals(2, list.data.items.size());
        assertEquals(1, list.data.items.get(0).meetingId);
        assertEquals(100, list.data.items.get(0).baseFolderId);
        assertEquals(2, list.data.items.get(1).meetingId);

        // An unknown MAC gets code "3", yet the response still parses into an empty item list
        // rather than null.
        BaseInfo<MeetingInfo> refused = new BaseInfo<>(loader.downloadString(base + "meetingMobile_list?useMac=0a00000000ff"), MeetingInfo.class);
        assertEquals("3", refused.other.code);
        assertTrue(refused.data.items.isEmpty());
    }

    @Test
    public void fileListMd5MatchesTheDownloadedBytes() throws Exception {
        // This lists folder 101 of meeting 1, page 1.
        String json = loader.downloadString(base + "attachmentMobile_list?meetingID=1&select_folder=101&pageNum=1&useMac=" + BOUND_MAC);
        FileInfo list = new FileInfo(json);
        assertEquals("0", new OtherInfo(json).code);
        int files = 0;
        for (FileInfo.ItemInfo item : list.items) {
            // Only items of type "A" are downloaded and counted; other items, such as the
            // sub-folder the file screen test sees in this folder, are skipped.
            if (!item.type.equals("A")) continue;
            // Each item goes to a fresh temporary file. item.path is relative and is appended to
            // base.
            File saved = loader.downloadFile(base + item.path, tmp.newFile().getPath(), null);
            assertNotNull(item.name, saved);
            // The md5 in the listing must equal the hash of the bytes actually received. The item
            // name labels any failure.
            assertEquals(item.name, item.md5, FileManager.getFileMd5(saved));
            files++;
        }
        // Folder 101 holds four files in the server data, so this count follows that data.
        assertEquals(4, files);
    }

    @Test
    public void videoIsServedByRange() throws Exception {
        // The whole file is downloaded first so the expected range can be computed from its real
        // length. For N bytes, "bytes=100-" must give status 206, Content-Range "bytes
        // 100-(N-1)/N", and the N-100 bytes from offset 100.
        File whole = loader.downloadFile(base + "download?attachmentId=9", tmp.newFile().getPath(), null);
        byte[] bytes = Files.readAllBytes(whole.toPath());
        // A plain HttpURLConnection is used so the Range header can be set by hand.
        HttpURLConnection c = (HttpURLConnection) new URL(base + "download?attachmentId=9").openConnection();
        c.setRequestProperty("Range", "bytes=100-");
        assertEquals(206, c.getResponseCode());
        assertEquals("bytes 100-" + (bytes.length - 1) + "/" + bytes.length, c.getHeaderField("Content-Range"));
        try (InputStream in = c.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(bytes, 100, bytes.length), in.readAllBytes());
        }
    }

    @Test
    public void wrongPasswordIsRefusedAndBindsNothing() throws Exception {
        // This MAC is not bound before this test, so the bind check can show what each login does
        // to it.
        String mac = "0a0000000042";
        String login = base + "mobile_login?useMac=" + mac + "&username=13800000002&password=";
        // A wrong password gets code "4", and the bind check that follows still answers "3", so a
        // failed login binds nothing.
        assertEquals("4", new JSONObject(loader.downloadString(login + CryptHelper.doMD5Decode("wrong"))).getString("code"));
        assertEquals("3", new OtherInfo(loader.downloadString(base + "employeeMobile_isBindMAC?useMac=" + mac)).code);

        // The correct password gets "0" and binds the MAC, so the same check now answers "0". The
        // wrong login must come first, because a bind persists on the server for the rest of the
        // run.
        assertEquals("0", new JSONObject(loader.downloadString(login + CryptHelper.doMD5Decode("222222"))).getString("code"));
        assertEquals("0", new OtherInfo(loader.downloadString(base + "employeeMobile_isBindMAC?useMac=" + mac)).code);
    }

    @Test
    public void licenceCallsRefuse() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String device = GetDeviceId.getDeviceId(context);
        // This licence lookup goes through the alderio.common.helper loader, whose loadAsString
        // returns the body, and the server answers code "2" for this device id.
        String auth = alderio.common.helper.HttpLoader.getInstance(context).loadAsString(base + "employeeMobile_searchEfM?useMac=" + device);
        assertEquals("2", new OtherInfo(auth).code);

        final List<Message> got = new ArrayList<>();
        // The handler is on the main looper, so messages reach it only when the looper is idled.
        // It stores copies because a Message can be recycled after dispatch.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        // run() is called directly on the test thread. Its outcome reaches the test only as
        // messages posted to the handler.
        new UploadAuthStateRunnable("useMac=" + device + "&licenseCode=ANY-CODE",
                base + "employeeMobile_register", context, handler, EmployInfo.class, 43008).run();
        // Idling delivers the posted messages. The test expects at least two, with these what
        // values in this order.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(44009, got.get(0).what);
        assertEquals(44029, got.get(1).what);
    }
}
