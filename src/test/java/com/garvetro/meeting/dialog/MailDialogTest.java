/*
 * Runs a small SMTP listener on a loopback socket in a daemon thread and points JavaMail at it
 * through the mail.smtp.host and mail.smtp.port system properties, so MailDialog's send button
 * delivers there. The listener records each accepted RCPT address in recipients and each DATA body
 * in messages, and answers addresses in refused with 550 instead. Each test builds a fresh
 * Activity and clears the recorded lists, fills and submits the dialog, then waits for the outcome
 * dialog. The success case parses the captured text back into a MimeMessage to check subject, body
 * and attachment; both cases check whether the address was saved to shared preferences.
 */
package com.garvetro.meeting.dialog;

import static com.garvetro.meeting.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.garvetro.meeting.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Mailing a document through MailDialog and MailHelper to an SMTP listener on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MailDialogTest {
    private static ServerSocket smtp;
    /**
     * Synchronized because the listener thread adds to these lists while the test thread reads and
     * clears them.
     */
    private static final List<String> recipients = Collections.synchronizedList(new ArrayList<String>());
    private static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    /** Recipients the listener refuses (550). */
    private static final List<String> refused = Collections.synchronizedList(new ArrayList<String>());

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;

    /** A minimal SMTP listener: greets, takes EHLO/HELO, MAIL, RCPT, DATA and QUIT, and keeps each message. */
    @BeforeClass
    public static void startListener() throws Exception {
        // Port 0 with a backlog of 5, bound to loopback only; the chosen port is published through
        // the system property for JavaMail.
        smtp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getLocalPort()));
        // Serves one connection at a time until stopListener closes the socket, which makes accept
        // throw and isClosed end the loop.
        Thread t = new Thread(() -> {
            while (!smtp.isClosed()) {
                // try-with-resources closes each client socket once its session returns or throws.
                try (Socket s = smtp.accept()) {
                    session(s);
                } catch (Exception e) {
                    // the next connection is served anyway
                }
            }
        });
        // A daemon thread does not keep the JVM alive after the tests finish.
        t.setDaemon(true);
        t.start();
    }

    private static void session(Socket s) throws Exception {
        // ISO-8859-1 maps each byte to one char and back, so the captured message can later be
        // turned back into the exact bytes for MimeMessage parsing.
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
        Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.ISO_8859_1);
        reply(out, "220 127.0.0.1 ESMTP");
        String line;
        while ((line = in.readLine()) != null) {
            // Commands are matched case-insensitively on the upper-cased copy; the original line
            // is kept so the recipient address keeps its case.
            String cmd = line.toUpperCase();
            if (cmd.startsWith("EHLO") || cmd.startsWith("HELO") || cmd.startsWith("MAIL") || cmd.startsWith("RSET") || cmd.startsWith("NOOP")) {
                reply(out, "250 OK");
            } else if (cmd.startsWith("RCPT")) {
                // Takes the text between the first '<' and the first '>', so "RCPT TO:<x@y>" gives
                // "x@y"; a line without brackets throws and ends the session through the accept
                // loop's catch.
                String to = line.substring(line.indexOf('<') + 1, line.indexOf('>'));
                if (refused.contains(to)) {
                    reply(out, "550 no such mailbox");
                } else {
                    recipients.add(to);
                    reply(out, "250 OK");
                }
            } else if (cmd.startsWith("DATA")) {
                reply(out, "354 go on");
                StringBuilder data = new StringBuilder();
                // The body ends at a line holding only "."; dot-stuffed lines lose their leading
                // dot, and CRLF is put back because readLine strips line ends.
                while (!(line = in.readLine()).equals(".")) {
                    data.append(line.startsWith("..") ? line.substring(1) : line).append("\r\n");
                }
                messages.add(data.toString());
                reply(out, "250 queued");
            } else if (cmd.startsWith("QUIT")) {
                reply(out, "221 bye");
                // Returning ends the session; the caller's try-with-resources then closes the
                // socket.
                return;
            } else {
                reply(out, "502 not here");
            }
        }
    }

    private static void reply(Writer out, String line) throws Exception {
        // SMTP replies end in CRLF, and each is flushed so the client sees it before sending its
        // next command.
        out.write(line + "\r\n");
        out.flush();
    }

    @AfterClass
    public static void stopListener() throws Exception {
        // Closing makes the blocked accept throw, ending the listener loop; the properties are
        // cleared so later test classes do not inherit them.
        smtp.close();
        System.clearProperty("mail.smtp.host");
        System.clearProperty("mail.smtp.port");
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared before each test so singleton and index-0 checks see only this test's mail.
        recipients.clear();
        messages.clear();
    }

    private MailDialog send(String address, File attachment) {
        // The attachment is passed as a one-element list of paths.
        MailDialog dialog = new MailDialog(activity, Collections.singletonList(attachment.getPath()));
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_email_address)).setText(address);
        dialog.findViewById(R.id.dialog_email_send).performClick();
        return dialog;
    }

    private String cachedAddress() {
        // Gives "" when no address has been saved under the address key of that preferences file.
        return activity.getSharedPreferences("cn.alderio.mail.email", Context.MODE_PRIVATE).getString("address", "");
    }

    /** The dialog telling how the sending went (the progress dialog before it is an AlertDialog too). */
    private static AlertDialog result() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so while sending it is the latest one; returning
        // null then keeps await polling until the outcome dialog takes its place.
        return latest instanceof ProgressDialog ? null : latest;
    }

    private static String text(Object content) throws Exception {
        // Non-String content gives "", so a startsWith check fails cleanly instead of throwing a
        // ClassCastException.
        return content instanceof String ? (String) content : "";
    }

    @Test
    public void documentIsMailedWithItsAttachmentAndTheAddressRemembered() throws Exception {
        File doc = tmp.newFile("agenda.pdf");
        Files.write(doc.toPath(), "%PDF-1.4 agenda".getBytes(StandardCharsets.US_ASCII));

        MailDialog dialog = send("reader@example.org", doc);
        await(() -> result() != null);

        assertEquals(Collections.singletonList("reader@example.org"), recipients);
        MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(messages.get(0).getBytes(StandardCharsets.ISO_8859_1)));
        assertEquals("会务通资料内容", mail.getSubject());
        Multipart parts = (Multipart) mail.getContent();
        // Two parts are expected: the body text first, then the attachment.
        assertEquals(2, parts.getCount());
        assertTrue(text(parts.getBodyPart(0).getContent()).startsWith("邮件内容请查看附件！"));
        Part attached = parts.getBodyPart(1);
        assertEquals("agenda.pdf", attached.getFileName());
        assertEquals("%PDF-1.4 agenda", new String(attached.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));

        assertTrue(shadowOf(result()).getMessage().toString().startsWith("邮件已成功发送到reader@example.org"));
        // On success the mail dialog closes and the address is saved for the next time.
        assertFalse(dialog.isShowing());
        assertEquals("reader@example.org", cachedAddress());
    }

    @Test
    public void refusedMailKeepsTheDialogOpenAndTheAddressUnsaved() throws Exception {
        // The listener answers this address with 550 at RCPT, so DATA is never reached.
        refused.add("nobody@example.org");
        File doc = tmp.newFile("notes.txt");

        MailDialog dialog = send("nobody@example.org", doc);
        await(() -> result() != null);

        assertTrue(shadowOf(result()).getMessage().toString().startsWith("邮件发送失败"));
        assertTrue(messages.isEmpty());
        // On refusal the dialog stays open with its send button enabled again, and nothing is
        // saved.
        assertTrue(dialog.isShowing());
        assertTrue(((Button) dialog.findViewById(R.id.dialog_email_send)).isEnabled());
        assertEquals("", cachedAddress());
    }
}
