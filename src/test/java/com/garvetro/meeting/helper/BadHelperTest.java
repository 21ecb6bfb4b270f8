/*
 * Checks BadHelper.postData against a JDK HttpServer on a loopback port chosen by the system. The
 * handler records each request's method, Content-Type and raw body in a list the caller passes in,
 * and always answers with the same JSON body under a status chosen per server. One test expects
 * the form to be sent UTF-8 url-encoded and the reply returned verbatim on status 200; the other
 * expects null both on a 500 and when nothing listens on the port any more.
 */
package com.garvetro.meeting.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class BadHelperTest {

    private static HttpServer start(final int status, final List<String> seen) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            // The body is read to its end before decoding, so seen holds the percent-encoded text
            // exactly as sent.
            for (int b; (b = in.read()) != -1; ) out.write(b);
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " " + out.toString("UTF-8"));
            byte[] body = "{\"code\":\"0\",\"message\":\"收到\"}".getBytes("UTF-8");
            // The length is the UTF-8 byte count, not the char count, since each Chinese character
            // here takes three bytes.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void postsTheFormInUtf8AndReturnsTheReply() throws Exception {
        List<String> seen = new ArrayList<>();
        HttpServer server = start(200, seen);
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("useMac", "020000000000"));
            // The value holds '&', '=' and non-ASCII text, so it must be escaped; unescaped, the
            // server would see extra form fields.
            params.add(new BasicNameValuePair("content", "错误日志：a&b=c"));
            String reply = new BadHelper().postData(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/feedBack_add", params);
            assertEquals("{\"code\":\"0\",\"message\":\"收到\"}", reply);
        } finally {
            server.stop(0);
        }
        assertEquals(1, seen.size());
        // The expected body joins the fields with '&' and percent-encodes the value, so '&' inside
        // it becomes %26 and '=' becomes %3D.
        assertEquals("POST application/x-www-form-urlencoded; charset=UTF-8 useMac=020000000000&content="
                + URLEncoder.encode("错误日志：a&b=c", "UTF-8"), seen.get(0));
    }

    @Test
    public void failedRequestsGiveNull() throws Exception {
        List<String> seen = new ArrayList<>();
        HttpServer server = start(500, seen);
        int port = server.getAddress().getPort();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("content", "x"));
        try {
            // The body is the same as in the 200 case, so a null here shows postData goes by the
            // status and not only by the body.
            assertNull(new BadHelper().postData("http://127.0.0.1:" + port + "/", params));
        } finally {
            server.stop(0);
        }
        // Nothing listens any more: the callers read null as "network not available".
        assertNull(new BadHelper().postData("http://127.0.0.1:" + port + "/", params));
    }
}
