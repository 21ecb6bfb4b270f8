/*
 * Checks CryptHelper's MD5 against a known digest, and that HttpLoader signs its requests. A JDK
 * HttpServer on loopback records the headers of two loads; the test then checks that the device id
 * is present and the same in both, that each nonce has six characters, and that each sign is the
 * MD5 of the device id, the licence and the nonce joined in that order.
 */
package alderio.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CryptHelperTest {

    @Test
    public void md5IsLowercaseZeroPaddedHex() {
        // A known digest of "abc" fixes the expected form: 32 lowercase hex digits, leading zeros
        // kept.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptHelper.doMD5Decode("abc"));
    }

    @Test
    public void requestsAreSignedWithMd5OfDeviceLicenceAndNonce() throws Exception {
        final List<Headers> seen = new ArrayList<>();
        // Port 0 lets the system pick a free port; the handler stores the request headers and
        // replies "ok" so loadAsString has a body to return.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.add(exchange.getRequestHeaders());
            byte[] body = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            HttpLoader loader = HttpLoader.getInstance(context);
            loader.setDeviceLicense("LIC");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
            assertEquals("ok", loader.loadAsString(url));
            assertEquals("ok", loader.loadAsString(url));
        } finally {
            // stop(0) ends the server at once, even when a load or assertion above has thrown.
            server.stop(0);
        }
        assertEquals(2, seen.size());
        String device = seen.get(0).getFirst("Api-Device");
        assertNotNull(device);
        // The device id is stable, so the server can tie both requests to one device.
        assertEquals(device, seen.get(1).getFirst("Api-Device"));
        for (Headers h : seen) {
            String nonce = h.getFirst("Api-Nonce");
            assertEquals(6, nonce.length());
            // The expected sign is rebuilt from the headers the server actually received, with the
            // literal licence "LIC" between device id and nonce.
            assertEquals(CryptHelper.doMD5Decode(device + "LIC" + nonce), h.getFirst("Api-Sign"));
        }
    }
}
