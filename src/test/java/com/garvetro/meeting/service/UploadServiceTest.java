/*
 * Uploads an annotated PDF through UploadService to a MeetingHttpServer and reads the outcome from
 * notification 1. The server starts once for the class and AppConfig's web URL points at it. An
 * upload for attachment 999 must end with the refusal text; one for attachment 1 must end with the
 * success text.
 */
package com.garvetro.meeting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garvetro.meeting.AppConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.MeetingHttpServer;

/** An annotated file uploaded by UploadService to the stand-in server, the outcome shown in its notification. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {
    /**
     * Static, so one server on one free port serves every test of the class.
     */
    private static MeetingHttpServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MeetingHttpServer(new File("stubs/data"));
        server.start("127.0.0.1", 0);
        AppConfig.setWebUrl(server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, then asserts the condition once more, so a timeout
     * fails the test instead of passing silently.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** The text of the service's notification, once it says more than "uploading". */
    private static String outcome() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both uploads post notification id 1, so each await reads whichever outcome is latest.
        Notification n = shadowOf(nm).getNotification(1);
        if (n == null) return null;
        String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // Null while the text still says the upload is in progress, so callers wait for the final
        // text.
        return text.equals("正在上传……") ? null : text;
    }

    private static void upload(File file, int attachmentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadService.class)
                .putExtra(AppConfig.INTENT_KEY_UPLOAD_ATTACHMENT_FILE_PATH, file.getPath())
                .putExtra(AppConfig.INTENT_KEY_UPLOAD_ATTACHMENT_ID, attachmentId);
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, as the system would
        // on start.
        Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void annotatedFileIsUploadedForItsAttachmentAndAnUnknownOneRefused() throws Exception {
        // an unlicensed device (none can be registered): its uploads are signed with the text "null"
        alderio.common.helper.HttpLoader.getInstance(RuntimeEnvironment.getApplication()).setDeviceLicense(null);
        File note = tmp.newFile("note_agenda.pdf");
        Files.write(note.toPath(), "%PDF-1.4 annotated".getBytes(StandardCharsets.US_ASCII));

        // Attachment 999 is refused; the notification shows the server's file-not-found message.
        upload(note, 999);
        await(() -> outcome() != null);
        assertEquals("上传失败文件不存在", outcome());

        upload(note, 1);
        // Attachment 1 is accepted; waiting for the exact success text also steps past the earlier
        // failure text on the same notification.
        await(() -> "上传成功".equals(outcome()));
    }
}
