/*
 * Runs the pad's push Client on its own thread against a push server that listens on a free
 * loopback port. Every Message the client posts to a main-looper Handler is copied into received.
 * Setup waits for the connected message, and each test then takes messages out of received with
 * await and decodes their JSON payloads with awaitJson. The tests cover the registration answer, a
 * pushed command, frames split and joined across reads, the disconnect after a bad frame and a
 * broadcast sent by the desktop tool. close stops the client, waits up to WAIT_MS for its thread,
 * then stops the server.
 */
package com.garvetro.meetingnettypush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvetro.socket.client.MeetingClientBcFc;
import com.garvetro.socket.message.data.json.PadParam;
import com.garvetro.socket.message.data.json.ServerBroadCast;
import com.garvetro.socket.message.data.json.ServerCommand;
import com.garvetro.socket.message.data.json.base.SocMsgDataJson;
import com.garvetro.socket.message.data.json.requestbase.ServerCommandDown;
import com.garvetro.socket.messagecarrier.SocMsgUtil;
import com.garvetro.socket.messagedatautil.SocMsgDataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

/** The pad's push client against the stand-in push server, over loopback. */
@RunWith(RobolectricTestRunner.class)
public class ClientTest {

    private static final String MAC = "020000000000";// may lead, in group 1 (stubs/data)
    private static final long WAIT_MS = 10000;

    private StandInServer server;
    private Client client;
    private Thread clientLoop;
    /**
     * Filled by handleMessage while await idles the main looper on the test thread; await removes
     * each message it returns, so messages are taken in order.
     */
    private final List<Message> received = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        // Port 0 for both the push and HTTP ports lets the OS choose free ones; each property is
        // cleared once the step that needs it has run, so later tests start with the properties
        // unset.
        System.setProperty("bind_port", "0");
        System.setProperty("standin.http.port", "0");
        server = StandInServer.fromSettings();
        System.clearProperty("bind_port");
        server.start();
        System.clearProperty("standin.http.port");
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain makes a copy, because the looper recycles the original after
                // handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
        // Uses the port the push server actually bound, not the requested 0.
        client = new Client("127.0.0.1", server.push().getPort(), handler,
                RuntimeEnvironment.getApplication(), MAC);
        // connect blocks for the life of the connection, so it runs on its own thread; a failure
        // is rethrown there and ends that thread.
        clientLoop = new Thread(() -> {
            try {
                client.connect();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        clientLoop.start();
        // Each test starts only after the link is up.
        await(Client.SOC_CONNECTED);
    }

    @After
    public void close() throws Exception {
        client.close();
        clientLoop.join(WAIT_MS);
        server.stop();
    }

    @Test
    public void registersWithPadParamAndGetsTheAnswer() throws Exception {
        // The registration answer is the first received message of type -9998, and it decodes as a
        // PadParam.
        PadParam answer = (PadParam) awaitJson(-9998);

        assertTrue(answer.getParamDown().isPermitMaster());
        assertEquals(1, answer.getParamDown().getGroupId());
        assertEquals(Arrays.asList(MAC), server.push().macs());
    }

    @Test
    public void serverCommandReachesTheHandlerAndParsesBack() throws Exception {
        awaitJson(-9998);
        // The server sends this text as a command to this MAC, and it must arrive as a type 9998
        // message; it is the first pushed item, so its id is 1.
        server.push().sendCommand(MAC, "ShowToast hello 7");

        ServerCommand command = (ServerCommand) awaitJson(9998);
        assertEquals("ShowToast hello 7", command.getDown().getCommand());
        assertEquals(1, command.getPushItemId());
    }

    @Test
    public void framesAreSplitAndJoinedAcrossReads() throws Exception {
        awaitJson(-9998);
        // With frame lengths a, b and c, first is a + b + 3 bytes long, and the later sends carry
        // bytes 3 to 9 and then bytes 10 to c - 1 of frame three.
        byte[] one = frame("one"), two = frame("two"), three = frame("three");
        byte[] first = new byte[one.length + two.length + 3];
        System.arraycopy(one, 0, first, 0, one.length);
        System.arraycopy(two, 0, first, one.length, two.length);
        System.arraycopy(three, 0, first, one.length + two.length, 3);

        // two frames and a part of a header in one read, then the rest of the header, then the body
        server.push().sendRaw(MAC, first);
        // The pauses keep TCP from coalescing the sends, so each one arrives as a separate read.
        Thread.sleep(1000);
        server.push().sendRaw(MAC, Arrays.copyOfRange(three, 3, 10));
        Thread.sleep(1000);
        server.push().sendRaw(MAC, Arrays.copyOfRange(three, 10, three.length));

        assertEquals("one", ((ServerCommand) awaitJson(9998)).getDown().getCommand());
        assertEquals("two", ((ServerCommand) awaitJson(9998)).getDown().getCommand());
        assertEquals("three", ((ServerCommand) awaitJson(9998)).getDown().getCommand());
        // Idling after a pause flushes any late message, so an extra fourth message would be
        // caught by the size check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());
    }

    @Test
    public void badLeadByteDisconnects() throws Exception {
        awaitJson(-9998);
        byte[] bad = frame("x");
        // Only the first byte changes; the client must drop the connection rather than skip to a
        // later frame.
        bad[0] = 0x55;
        server.push().sendRaw(MAC, bad);

        // Once disconnected, connect returns, so the loop thread ends and isRunning reports false.
        await(Client.SOC_DISCONNECTED);
        clientLoop.join(WAIT_MS);
        assertFalse(clientLoop.isAlive());
        assertFalse(client.isRunning());
    }

    @Test
    public void desktopToolBroadcastReachesThePad() throws Exception {
        awaitJson(-9998);
        // The tool reads its broadcast text from standard input and its port from bind_port; both
        // are swapped in here and restored in finally, even when an assertion fails.
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream("Ring\n".getBytes("UTF-8")));
        System.setProperty("bind_port", String.valueOf(server.push().getPort()));
        try {
            Thread tool = new Thread(() -> MeetingClientBcFc.mainStart(new String[0]));
            tool.setDaemon(true);// it sends heartbeats forever; the server's stop closes its socket
            tool.start();

            ServerBroadCast broadcast = (ServerBroadCast) awaitJson(9999);
            assertEquals("Ring", broadcast.getBroadCastMsg());
            // The tool registers under its own MAC, which the server lists beside the pad's.
            assertTrue(server.push().macs().contains("60606060"));
        } finally {
            System.clearProperty("bind_port");
            System.setIn(stdin);
        }
    }

    /**
     * Produces the same bytes the server sends for a command: the message turned into socket data,
     * then wrapped by SocMsgUtil into a frame.
     */
    private static byte[] frame(String command) throws Exception {
        ServerCommand msg = new ServerCommand();
        ServerCommandDown down = new ServerCommandDown();
        down.setCommand(command);
        msg.setDown(down);
        return SocMsgUtil.wrapToBytes(SocMsgDataUtil.toSocMsgData(msg));
    }

    /**
     * Idles the main looper, then scans received for the first message with this what and removes
     * it, so the next call finds the following one while other messages stay queued; fail throws,
     * so the final return is never reached.
     */
    private Message await(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Message msg : received) {
                if (msg.what == what) {
                    // Removing inside the for-each loop does not disturb the iteration, because
                    // the method returns before the iterator advances.
                    received.remove(msg);
                    return msg;
                }
            }
            Thread.sleep(50);
        }
        fail("no message " + what + " in " + WAIT_MS + " ms");
        return null;
    }

    /** The next 9885 message, which must be of this type, as its message class. */
    private SocMsgDataJson awaitJson(int type) throws InterruptedException {
        // A receive message carries the raw JSON string as obj; its type is checked, with the JSON
        // as the failure message, before it is decoded into its message class.
        String json = (String) await(Client.SOC_RECEIVE_MESSAGE).obj;
        assertEquals(json, type, SocMsgDataUtil.toSocMsgData(json).getType());
        return SocMsgDataUtil.toSocMsgDataJObect(json);
    }
}
