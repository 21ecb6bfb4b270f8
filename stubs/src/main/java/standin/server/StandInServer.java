// Stand-in meeting server: the one program for the servers the app and the desktop tools talk
// to, on loopback, computing its answers from the data in stubs/data.
package standin.server;

import com.garvetro.socket.config.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Starts and stops the stand-in servers. Settings come from config.xml through the project's
 * Config (a system property of the same name wins): server_host (127.0.0.1), bind_port (the push
 * port; 0 picks a free one), default_group_id; standin.http.port the HTTP port (8080; 0 picks a
 * free one); standin.data names the data folder (stubs/data).
 * <p>
 * In-process: {@code StandInServer s = StandInServer.fromSettings(); s.start(); ...
 * s.push().getPort(); s.http().getBaseUrl(); ... s.stop();}
 */
public class StandInServer {

    private final PushServer push;
    private final MeetingHttpServer http;
    private final String host;

    public StandInServer(String host, int pushPort, File data) throws IOException {
        Properties pads = new Properties();
        try (InputStream in = new FileInputStream(new File(data, "push-pads.properties"))) {
            pads.load(in);
        }
        push = new PushServer(host, pushPort, pads,
                Config.getInst().getIntValue(Config.DEFAULT_GROUP_ID));
        http = new MeetingHttpServer(data);
        this.host = host;
    }

    /** A server with the settings described above. */
    public static StandInServer fromSettings() throws IOException {
        Config config = Config.getInst();
        return new StandInServer(config.getValue("server_host", "127.0.0.1"),
                config.getIntValue(Config.BIND_PORT),
                new File(System.getProperty(MeetingHttpServer.DATA_PROPERTY, "stubs/data")));
    }

    /** Starts the push side, then the HTTP side on standin.http.port (8080; 0 picks a free one). */
    public void start() throws IOException {
        push.start();
        http.start(host, Integer.getInteger(MeetingHttpServer.PORT_PROPERTY, 8080));
    }

    public void stop() {
        http.stop();
        push.stop();
    }

    public MeetingHttpServer http() {
        return http;
    }

    public PushServer push() {
        return push;
    }

    /** Runs until "quit"; every other line on stdin is a push console command (PushServer.console). */
    public static void main(String[] args) throws Exception {
        StandInServer server = fromSettings();
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null;) {
            if (line.trim().equals("quit")) {
                server.stop();
                return;
            }
            if (!line.trim().isEmpty()) {
                try {
                    System.out.println(server.push().console(line));
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
        // stdin closed: keep serving until the process is stopped
    }
}
