/*
 * Stand-in meeting server, HTTP side (stand-in for the meeting backend the app calls over HTTP):
 * one loopback server that answers every action the app's loaders call (any context prefix; the
 * action is the last path segment), computing each answer from the data set in its data directory
 * (MeetingData) and from its own state: MAC bindings, sign-ins, read log, downloads in progress,
 * ballots, feedback, push acknowledgements and uploaded annotations. Device authorisation and
 * licence registration always refuse.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class MeetingHttpServer {
    /** System property with the port StandInServer starts it on; 0 takes a free one. */
    public static final String PORT_PROPERTY = "standin.http.port";
    /** System property with the data directory (default stubs/data). */
    public static final String DATA_PROPERTY = "standin.data";
    /** Context prefix used in the base URL; any other prefix is answered the same way. */
    public static final String CONTEXT = "/app/";

    private static final int PAGE_CAPACITY = 20;
    /** Rows of one page of a page description's list. */
    private static final int PAGE_ROWS = 5;

    private final MeetingData data;
    private HttpServer server;
    private ExecutorService executor;

    private final Map<String, Integer> bindings = new ConcurrentHashMap<>();
    /** "employeeId:meetingId:subMeetingIndex" */
    private final Set<String> signIns = ConcurrentHashMap.newKeySet();
    /** "employeeId:attachmentId" */
    private final Set<String> readLog = ConcurrentHashMap.newKeySet();
    /** "deviceId:voteId" to the ballot's voteResult array */
    private final Map<String, JsonArray> ballots = new ConcurrentHashMap<>();
    private final AtomicInteger activeDownloads = new AtomicInteger();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, String> pushAcks = new ConcurrentHashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger versionChecks = new java.util.concurrent.atomic.AtomicInteger();
    private final Map<Integer, byte[]> annotations = new ConcurrentHashMap<>();
    private final Map<String, byte[]> otherFiles = new ConcurrentHashMap<>();

    public MeetingHttpServer(File dataDir) throws IOException {
        data = MeetingData.load(dataDir);
        for (MeetingData.Binding b : data.bindings) bindings.put(b.mac, b.employeeId);
    }

    /** Listens on host (a loopback address) and port (0 = a free port); returns the bound port. */
    public synchronized int start(String host, int port) throws IOException {
        InetAddress address = InetAddress.getByName(host);
        if (!address.isLoopbackAddress()) throw new IllegalArgumentException("loopback only: " + host);
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The prefix the app's interface and download settings point at, e.g. http://127.0.0.1:8080/app/ */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort() + CONTEXT;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** A request that may only come signed (Api-Device, Api-Nonce, Api-Sign) and was not. */
    private static final class Forbidden extends RuntimeException {
    }

    private static final class Call {
        final HttpExchange ex;
        final Map<String, String> p = new HashMap<>();
        final byte[] body;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            body = ex.getRequestBody().readAllBytes();
            form(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || !type.startsWith("multipart/"))) {
                form(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void form(String s) {
            if (s == null) return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                p.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }

        String get(String name) {
            String v = p.get(name);
            return v == null ? "" : v.trim();
        }

        int num(String name) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        /** This request's URL up to the action, as the client addressed it. */
        String url() {
            String host = header("Host");
            if (host.isEmpty()) host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
            return "http://" + host + ex.getRequestURI().getRawPath();
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s; // raw text (e.g. unencoded jsonData) stays as sent
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Call c = new Call(ex);
            String[] seg = ex.getRequestURI().getPath().split("/");
            String action = seg.length == 0 ? "" : seg[seg.length - 1];
            String parent = seg.length > 1 ? seg[seg.length - 2] : "";
            if (parent.equals("photo")) {
                MeetingData.Employee e = null;
                for (MeetingData.Employee x : data.employees) if (x.photo.equals(action)) e = x;
                sendFile(c, e == null ? null : data.photo(e), null);
            } else if (parent.equals("db")) {
                sendOtherFile(c, action);
            } else if (action.equals("download")) {
                sendAttachment(c);
            } else if (action.equals("image")) {
                String name = c.get("name");
                boolean ok = name.matches("[\\w.-]+\\.(png|jpg)") && (name.equals(data.background) || name.equals(data.backgroundV));
                sendFile(c, ok ? data.file(name) : null, null);
            } else if (action.equals("resume")) {
                MeetingData.Employee e = data.employee(c.num("employeeId"));
                sendFile(c, e == null || e.resume == null ? null : data.file(e.resume), null);
            } else {
                sendJson(ex, 200, answer(action, c).toString());
            }
        } catch (Forbidden f) {
            sendJson(ex, 403, envelope("1", "签名无效", null).toString());
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, envelope("1", String.valueOf(e), null).toString());
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String action, Call c) throws IOException {
        switch (action) {
            // device authorisation and licence registration: a licence server, which refuses
            case "employeeMobile_searchEfM": return envelope("2", "设备未授权", null);
            case "employeeMobile_register": return envelope("1", "授权码无效", null);
            case "meetingMobile_list": return meetingList(c);
            case "mobile_login": return login(c, false);
            case "mobile_faceLogin": return login(c, true);
            case "employeeMobile_isBindMAC": return isBound(c);
            case "employeeMobile_employeeLogout": return logout(c);
            case "meetingMobile_signed": return signed(c, false);
            case "meetingMobile_signin": return signed(c, true);
            case "attachmentMobile_folderType": return folderTypes(c);
            case "attachmentMobile_list": return fileList(c, false);
            case "attachmentMobile_newlist": return fileList(c, true);
            case "attachmentMobile_canDown": return canDown(c);
            case "openLog_insert": return readState(c);
            case "otherFileMobile_list": return otherFileList(c);
            case "employeeMobile_searchNewEmployee": return roster(c);
            case "employeeMobile_listGroup": return groups(c);
            case "feedBack_add": return addFeedback(c);
            case "pushMobile_updatePushFileCommand": return ack(c, "pushItemId");
            case "pushMobile_updateDownloadFileCommand": return ack(c, "pushCommandId");
            case "version_checkVersion": return version(c);
            case "voteMobile_getEnableVoteByMeeting": return voteList(c);
            case "voteMobile_getVoteData": return voteData(c);
            case "voteMobile_voteResultInsert": return vote(c);
            case "meetingTypeMobile_list": return meetingTypes();
            case "mobileConfig_imagesTwoStyle": return configure();
            case "attachmentMobile_annotate": return annotate(c);
            case "page": return page(c);
            case "seatType_list_mobile": return seatTypes(c);
            case "mo_seat_arrange": return seats(c);
            default: return envelope("0", "", null);
        }
    }

    // ---- envelope and transport

    private static JsonObject envelope(String code, String message, JsonObject data) {
        JsonObject other = new JsonObject();
        other.addProperty("code", code);
        other.addProperty("message", message);
        other.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        other.addProperty("currpage", 1);
        other.addProperty("next", "");
        other.addProperty("forward", "");
        other.addProperty("refresh", "");
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("other", other);
        o.add("data", data == null ? new JsonObject() : data);
        return o;
    }

    /** Absent texts go out as "" (a JSON null would read as the text "null"). */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static JsonObject items(JsonArray items) {
        JsonObject d = new JsonObject();
        d.add("items", items);
        return d;
    }

    private static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private void sendFile(Call c, File f, byte[] bytes) throws IOException {
        if (bytes == null && (f == null || !f.isFile())) {
            c.ex.sendResponseHeaders(404, -1);
            return;
        }
        byte[] b = bytes != null ? bytes : MeetingData.read(f);
        String name = f != null ? f.getName() : c.ex.getRequestURI().getPath();
        c.ex.getResponseHeaders().set("Content-Type", contentType(name));
        c.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int start = 0, end = b.length - 1;
        int status = 200;
        String range = c.header("Range").trim();
        if (range.startsWith("bytes=") && !range.contains(",")) {
            String r = range.substring(6).trim();
            int dash = r.indexOf('-');
            try {
                if (dash == 0) {
                    start = Math.max(0, b.length - Integer.parseInt(r.substring(1)));
                } else if (dash > 0) {
                    start = Integer.parseInt(r.substring(0, dash));
                    if (dash < r.length() - 1) end = Math.min(end, Integer.parseInt(r.substring(dash + 1)));
                }
                if (dash >= 0) {
                    if (start >= b.length || start > end) {
                        c.ex.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                        c.ex.sendResponseHeaders(416, -1);
                        return;
                    }
                    status = 206;
                    c.ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + b.length);
                }
            } catch (NumberFormatException e) {
                start = 0; // an unreadable range is ignored: the whole file
                end = b.length - 1;
            }
        }
        int len = end - start + 1;
        c.ex.sendResponseHeaders(status, len == 0 ? -1 : len);
        try (OutputStream out = c.ex.getResponseBody()) {
            out.write(b, start, len);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        switch (ext) {
            case "pdf": return "application/pdf";
            case "jpg": return "image/jpeg";
            case "png": return "image/png";
            case "mp4": return "video/mp4";
            case "txt": return "text/plain;charset=UTF-8";
            case "zip": return "application/zip";
            case "doc": return "application/msword";
            case "xls": return "application/vnd.ms-excel";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            default: return "application/octet-stream";
        }
    }

    // ---- files

    private void sendAttachment(Call c) throws IOException {
        MeetingData.Attachment a = data.attachment(c.num("attachmentId"));
        File f = a == null ? null : data.file(a.file);
        // thumbnails (fileType=P) exist for pictures only
        if (f != null && c.get("fileType").equals("P") && !contentType(f.getName()).startsWith("image/")) f = null;
        activeDownloads.incrementAndGet();
        try {
            sendFile(c, f, null);
        } finally {
            activeDownloads.decrementAndGet();
        }
    }

    private byte[] otherFile(String name, MeetingData.Meeting m) throws IOException {
        String key = name + m.id;
        byte[] b = otherFiles.get(key);
        if (b == null) {
            b = name.equals("meeting.db") ? RosterFiles.database(data, m) : RosterFiles.photoZip(data, m);
            otherFiles.put(key, b);
        }
        return b;
    }

    private void sendOtherFile(Call c, String name) throws IOException {
        MeetingData.Meeting m = data.meeting(c.num("meetingId"));
        boolean known = name.equals("meeting.db") || name.equals("allPhoto.zip");
        if (m == null || !known) {
            sendFile(c, null, null);
        } else {
            sendFile(c, null, otherFile(name, m));
        }
    }

    private static String path(MeetingData.Attachment a) {
        return "download?attachmentId=" + a.id;
    }

    private static String photoPath(MeetingData.Employee e) {
        return "photo/" + e.photo;
    }

    // ---- who is calling

    private MeetingData.Employee bound(Call c) {
        Integer id = bindings.get(c.get("useMac"));
        return id == null ? null : data.employee(id);
    }

    private static JsonObject unbound() {
        return envelope("3", "设备未绑定，请先登录", null);
    }

    private static JsonObject unknown(String what) {
        return envelope("4", what + "不存在", null);
    }

    private boolean unread(MeetingData.Employee e, MeetingData.Attachment a) {
        return !readLog.contains(e.id + ":" + a.id);
    }

    private int unreadCount(MeetingData.Employee e, int folderId) {
        int n = 0;
        for (MeetingData.Attachment a : data.filesUnder(folderId)) if (unread(e, a)) n++;
        return n;
    }

    // ---- meetings and session

    private JsonObject meetingList(Call c) throws IOException {
        MeetingData.Employee e = bound(c);
        JsonObject d = new JsonObject();
        JsonObject extra = new JsonObject();
        extra.addProperty("photo", e == null ? "" : photoPath(e));
        extra.addProperty("md5", e == null ? "" : MeetingData.md5(data.photo(e)));
        d.add("extra", extra);
        if (e == null) {
            JsonObject o = unbound();
            o.add("data", d);
            return o;
        }
        d.addProperty("otherData", e.name);
        d.addProperty("welcomeWord", data.welcomeWord);
        JsonArray items = new JsonArray();
        boolean open = false;
        String bgMd5 = MeetingData.md5(data.file(data.background));
        String bgMd5V = MeetingData.md5(data.file(data.backgroundV));
        for (MeetingData.Meeting m : data.meetings) {
            if (!m.attendees.contains(e.id)) continue;
            open |= m.useFlag;
            JsonObject i = new JsonObject();
            i.addProperty("meetingId", m.id);
            i.addProperty("baseFolderId", m.baseFolderId);
            i.addProperty("meetingName", m.name);
            i.addProperty("descriptions", m.descriptions);
            i.addProperty("useFlag", m.useFlag);
            i.addProperty("showWelcome", m.showWelcome);
            i.addProperty("backgroundMd5", bgMd5);
            i.addProperty("backgroundMd5V", bgMd5V);
            i.addProperty("imagePath", "image?name=" + data.background);
            i.addProperty("imagePathV", "image?name=" + data.backgroundV);
            i.addProperty("homepage", m.homepage);
            i.addProperty("mainpage", m.mainpage);
            i.addProperty("docpage", m.docpage);
            i.addProperty("rosterGroupLableName", text(m.rosterGroupLableName));
            items.add(i);
        }
        d.add("items", items);
        return open ? envelope("0", "成功", d) : envelope("2", "暂无会议", d);
    }

    private JsonObject login(Call c, boolean byFace) {
        String mac = c.get("useMac");
        String user = c.get("username");
        String pwd = c.get("password").toLowerCase(Locale.US);
        if (mac.isEmpty()) return envelope("1", "无法获取设备MAC地址", null);
        if (user.isEmpty() || (!byFace && !pwd.matches("[0-9a-f]{32}"))) return envelope("2", "用户名或密码格式有误", null);
        MeetingData.Employee e = null;
        for (MeetingData.Employee x : data.employees) if (user.equals(byFace ? x.name : x.phone)) e = x;
        if (e == null) return envelope("3", "无此人员", null);
        if (!byFace && !MeetingData.md5(e.password.getBytes(StandardCharsets.UTF_8)).equals(pwd)) {
            return envelope("4", "手机号或者密码错误", null);
        }
        bindings.put(mac, e.id);
        JsonObject d = new JsonObject();
        d.addProperty("name", e.name);
        return envelope("0", "登录成功", d);
    }

    private JsonObject isBound(Call c) {
        MeetingData.Employee e = bound(c);
        return e == null ? unbound() : envelope("0", e.name, null);
    }

    private JsonObject logout(Call c) {
        if (bindings.remove(c.get("useMac")) == null) return envelope("1", "设备未登录", null);
        return envelope("0", "已退出", null);
    }

    /** signed: 0 no sign-in needed, 1 the next sub-meeting awaits it, 2 all signed. signin: signs the next one. */
    private JsonObject signed(Call c, boolean signIn) {
        MeetingData.Employee e = bound(c);
        if (e == null) return unbound();
        MeetingData.Meeting m = data.meeting(c.num("meetingId"));
        if (m == null || !m.attendees.contains(e.id)) return unknown("会议");
        int next = 0;
        while (next < m.subMeetings.size() && signIns.contains(e.id + ":" + m.id + ":" + next)) next++;
        JsonObject d = new JsonObject();
        MeetingData.SubMeeting sub = m.subMeetings.isEmpty() ? null : m.subMeetings.get(Math.min(next, m.subMeetings.size() - 1));
        d.addProperty("subMeetingName", sub == null ? "" : sub.name);
        d.addProperty("signInTime", sub == null ? "" : sub.signInTime);
        if (!m.needSign) return envelope("0", "无需签到", d);
        if (next >= m.subMeetings.size()) return envelope("2", "已签到", d);
        if (!signIn) return envelope("1", "请签到", d);
        signIns.add(e.id + ":" + m.id + ":" + next);
        return envelope("0", "签到成功", d);
    }

    // ---- seat plan: one seat type per sub-meeting (typeId = meetingId * 100 + its index), drawn on the
    // landscape background; the attendees sit in their order, SEATS_PER_ROW to a row, signed as signIns say

    private static final int SEATS_PER_ROW = 4;

    private JsonObject seatTypes(Call c) throws IOException {
        MeetingData.Meeting m = data.meeting(c.num("meetingId"));
        if (m == null) return unknown("会议");
        String md5 = MeetingData.md5(data.file(data.background));
        JsonArray items = new JsonArray();
        for (int i = 0; i < Math.max(1, m.subMeetings.size()); i++) {
            JsonObject t = new JsonObject();
            t.addProperty("typeId", m.id * 100 + i);
            t.addProperty("typeName", m.subMeetings.isEmpty() ? m.name : m.subMeetings.get(i).name);
            t.addProperty("seatImagePath", "image?name=" + data.background);
            t.addProperty("seatImageMD5", md5);
            items.add(t);
        }
        return envelope("0", "", items(items));
    }

    private JsonObject seats(Call c) throws IOException {
        int typeId = c.num("typeId");
        MeetingData.Meeting m = typeId < 0 ? null : data.meeting(typeId / 100);
        int sub = typeId % 100;
        if (m == null || sub >= Math.max(1, m.subMeetings.size())) return unknown("座位类型");
        // A PNG's width and height are the first two fields of its IHDR chunk.
        java.nio.ByteBuffer png = java.nio.ByteBuffer.wrap(MeetingData.read(data.file(data.background)));
        int width = png.getInt(16), height = png.getInt(20);
        int rows = (m.attendees.size() + SEATS_PER_ROW - 1) / SEATS_PER_ROW;
        JsonArray items = new JsonArray();
        for (int k = 0; k < m.attendees.size(); k++) {
            MeetingData.Employee e = data.employee(m.attendees.get(k));
            int col = k % SEATS_PER_ROW, row = k / SEATS_PER_ROW;
            JsonObject seat = new JsonObject();
            seat.addProperty("employeeId", e.id);
            seat.addProperty("employeeName", e.name);
            seat.addProperty("duty", text(e.duty));
            seat.addProperty("seatX", col + 1);
            seat.addProperty("seatY", row + 1);
            seat.addProperty("offsetX", width * (2 * col + 1) / (2 * SEATS_PER_ROW));
            seat.addProperty("offsetY", height * (2 * row + 1) / (2 * rows));
            seat.addProperty("isSigned", signIns.contains(e.id + ":" + m.id + ":" + sub));
            items.add(seat);
        }
        return envelope("0", "", items(items));
    }

    // ---- folders and files

    private JsonObject folderTypes(Call c) {
        MeetingData.Employee e = bound(c);
        if (e == null) return unbound();
        int base = c.num("select_folder");
        if (data.meetingOfFolder(base) == null) return unknown("文件夹");
        JsonArray items = new JsonArray();
        for (MeetingData.Folder f : data.children(base)) {
            JsonObject i = new JsonObject();
            i.addProperty("folderOrder", String.valueOf(f.order));
            i.addProperty("folderName", f.name);
            i.addProperty("folderId", String.valueOf(f.id));
            i.addProperty("folderType", f.folderType);
            i.addProperty("folderIconType", f.iconType);
            i.addProperty("newCount", unreadCount(e, f.id));
            items.add(i);
        }
        return envelope("0", "成功", items(items));
    }

    private JsonObject fileList(Call c, boolean onlyNew) throws IOException {
        MeetingData.Employee e = bound(c);
        if (e == null) return unbound();
        JsonArray items = new JsonArray();
        List<MeetingData.Attachment> files;
        if (onlyNew) {
            MeetingData.Meeting m = data.meeting(c.num("meetingID"));
            if (m == null) return unknown("会议");
            files = new ArrayList<>();
            for (MeetingData.Attachment a : data.filesUnder(m.baseFolderId)) if (unread(e, a)) files.add(a);
        } else {
            int folderId = c.num("select_folder");
            MeetingData.Meeting m = data.meetingOfFolder(folderId);
            if (m == null || (!c.get("meetingID").isEmpty() && c.num("meetingID") != m.id)) return unknown("文件夹");
            String name = c.get("atName").toLowerCase(Locale.ROOT);
            if (c.get("searchType").equals("A") && !name.isEmpty()) {
                files = new ArrayList<>();
                for (MeetingData.Attachment a : data.filesUnder(folderId)) {
                    if (a.name.toLowerCase(Locale.ROOT).contains(name)) files.add(a);
                }
            } else {
                for (MeetingData.Folder f : data.children(folderId)) {
                    JsonObject i = new JsonObject();
                    i.addProperty("Id", f.id);
                    i.addProperty("name", f.name);
                    i.addProperty("type", "F");
                    i.addProperty("path", "");
                    i.addProperty("newCheck", unreadCount(e, f.id));
                    i.addProperty("pushTime", text(f.pushTime));
                    items.add(i);
                }
                files = data.filesIn(folderId);
            }
        }
        for (MeetingData.Attachment a : files) {
            File f = data.file(a.file);
            JsonObject i = new JsonObject();
            i.addProperty("Id", a.id);
            i.addProperty("name", a.name == null ? a.file : a.name);
            i.addProperty("path", path(a));
            i.addProperty("type", "A");
            i.addProperty("md5", MeetingData.md5(f));
            i.addProperty("newCheck", unread(e, a) ? 1 : 0);
            i.addProperty("modifyTime", f.lastModified());
            i.addProperty("pushTime", text(a.pushTime));
            i.addProperty("descriptions", text(a.descriptions));
            i.addProperty("mailable", a.mailable);
            items.add(i);
        }
        return envelope("0", "成功", items(items));
    }

    private JsonObject canDown(Call c) {
        if (bound(c) == null) return unbound();
        if (activeDownloads.get() >= data.downloadLimit) return envelope("1", "下载人数过多，请稍后再试", null);
        return envelope("0", "可以下载", null);
    }

    private JsonObject readState(Call c) {
        MeetingData.Employee e = bound(c);
        if (e == null) return unbound();
        MeetingData.Attachment a = data.attachment(c.num("attachmentId"));
        if (a == null) return unknown("文件");
        readLog.add(e.id + ":" + a.id);
        return envelope("0", "成功", null);
    }

    private JsonObject otherFileList(Call c) throws IOException {
        MeetingData.Meeting m = data.meeting(c.num("meetingId"));
        if (m == null) return unknown("会议");
        JsonArray items = new JsonArray();
        String[] names = {"meeting.db", "allPhoto.zip"};
        for (int type = 0; type < names.length; type++) {
            JsonObject i = new JsonObject();
            i.addProperty("otherFileId", m.id * 10 + type);
            i.addProperty("otherFileName", names[type]);
            i.addProperty("otherFilePath", "db/" + names[type] + "?meetingId=" + m.id);
            i.addProperty("otherFileType", type);
            i.addProperty("otherFileMd5", MeetingData.md5(otherFile(names[type], m)));
            i.addProperty("meetingId", m.id);
            i.addProperty("modifyTime", new File(data.dir, "meetings.json").lastModified());
            items.add(i);
        }
        return envelope("0", "成功", items(items));
    }

    // ---- roster

    private JsonObject roster(Call c) throws IOException {
        MeetingData.Meeting m = data.meeting(c.num("meetingId"));
        if (m == null) return unknown("会议");
        int page = Math.max(1, c.num("pageNum"));
        int group = Math.max(0, c.num("groupId"));
        String name = c.get("employeeName");
        List<MeetingData.Employee> found = new ArrayList<>();
        for (MeetingData.Employee e : data.attendees(m)) {
            if (data.inGroup(e, group) && e.name.contains(name)) found.add(e);
        }
        JsonArray items = new JsonArray();
        for (int k = (page - 1) * PAGE_CAPACITY; k < Math.min(found.size(), page * PAGE_CAPACITY); k++) {
            MeetingData.Employee e = found.get(k);
            JsonObject i = new JsonObject();
            i.addProperty("employeeId", e.id);
            i.addProperty("employeeSex", e.sex);
            i.addProperty("phone", text(e.phone));
            i.addProperty("employeeName", text(e.name));
            i.addProperty("duty", text(e.duty));
            i.addProperty("delegation", text(e.delegation));
            i.addProperty("ethnical", text(e.ethnical));
            i.addProperty("education", text(e.education));
            i.addProperty("brithday", text(e.brithday));
            i.addProperty("joinPartyTime", text(e.joinPartyTime));
            i.addProperty("workTime", text(e.workTime));
            i.addProperty("brithAddress", text(e.brithAddress));
            i.addProperty("photoPath", photoPath(e));
            i.addProperty("imageName", MeetingData.imageName(e));
            i.addProperty("imageMd5", MeetingData.md5(data.photo(e)));
            i.addProperty("otherDescList", RosterFiles.otherDescList(e));
            i.addProperty("otherDesc", text(e.otherDesc));
            items.add(i);
        }
        JsonObject o = envelope("0", "成功", items(items));
        JsonObject other = o.getAsJsonObject("other");
        String query = "&groupId=" + group + "&meetingId=" + m.id + (name.isEmpty() ? "" : "&employeeName=" + encode(name));
        other.addProperty("currpage", page);
        other.addProperty("refresh", c.url() + "?pageNum=1" + query);
        other.addProperty("next", items.size() == PAGE_CAPACITY ? c.url() + "?pageNum=" + (page + 1) + query : "");
        return o;
    }

    private JsonObject groups(Call c) {
        MeetingData.Meeting m = data.meeting(c.num("meetingId"));
        if (m == null) return unknown("会议");
        JsonArray items = new JsonArray();
        for (MeetingData.Group top : data.childGroups(0)) {
            if (data.count(m, top.id) == 0) continue;
            JsonObject i = group(m, top);
            JsonArray children = new JsonArray();
            for (MeetingData.Group g : data.childGroups(top.id)) if (data.count(m, g.id) > 0) children.add(group(m, g));
            i.add("childGroups", children);
            items.add(i);
        }
        return envelope("0", "成功", items(items));
    }

    private JsonObject group(MeetingData.Meeting m, MeetingData.Group g) {
        JsonObject i = new JsonObject();
        i.addProperty("groupId", g.id);
        i.addProperty("gcount", data.count(m, g.id));
        i.addProperty("groupName", g.name);
        return i;
    }

    // ---- feedback, acknowledgements, update

    private JsonObject addFeedback(Call c) {
        synchronized (feedback) {
            feedback.add(new HashMap<>(c.p));
        }
        return envelope("0", "感谢您的反馈", null);
    }

    private JsonObject ack(Call c, String idName) {
        pushAcks.put(c.get("useMac") + ":" + c.get(idName), "received=" + c.get("received") + "&done=" + c.get("done"));
        return envelope("0", "成功", null);
    }

    /** The last acknowledgement a pad (MAC) sent for a push item or command id: "received=R&done=D", or null. */
    public String pushAck(String mac, long id) {
        return pushAcks.get(mac + ":" + id);
    }

    /** How many update checks (version_checkVersion) were answered. */
    public int versionChecks() {
        return versionChecks.get();
    }

    private JsonObject version(Call c) {
        versionChecks.incrementAndGet();
        JsonObject d = new JsonObject();
        d.addProperty("need_update", false);
        d.addProperty("version", c.get("version"));
        return envelope("0", "已是最新版本", d);
    }

    // ---- votes (the voter is the signed device)

    private String signedDevice(Call c) {
        String device = c.header("Api-Device");
        String nonce = c.header("Api-Nonce");
        // no licence is ever registered here, so the signing licence is the text "null"
        String sign = MeetingData.md5((device + "null" + nonce).getBytes(StandardCharsets.UTF_8));
        if (device.isEmpty() || nonce.isEmpty() || !sign.equalsIgnoreCase(c.header("Api-Sign"))) throw new Forbidden();
        return device;
    }

    private static Map<Integer, String> options(MeetingData.Vote v) {
        Map<Integer, String> out = new HashMap<>();
        for (String pair : v.options.split(";")) {
            String[] kv = pair.split(":");
            out.put(Integer.parseInt(kv[1].trim()), kv[0]);
        }
        return out;
    }

    private JsonObject voteItem(MeetingData.Vote v, String device) {
        MeetingData.Meeting m = data.meeting(v.meetingId);
        JsonObject i = new JsonObject();
        i.addProperty("voteId", v.id);
        i.addProperty("voteTitle", v.title);
        i.addProperty("status", v.status);
        i.addProperty("voteOrder", v.order);
        i.addProperty("voteType", v.type);
        i.addProperty("meetingName", m == null ? "" : m.name);
        i.addProperty("singleSelect", v.singleSelect);
        i.addProperty("voted", ballots.containsKey(device + ":" + v.id));
        return i;
    }

    private JsonObject voteList(Call c) {
        JsonArray items = new JsonArray();
        List<MeetingData.Vote> open = new ArrayList<>();
        for (MeetingData.Vote v : data.votes) if (!v.status.equals("3")) open.add(v);
        open.sort((a, b) -> a.meetingId != b.meetingId ? Integer.compare(a.meetingId, b.meetingId) : Integer.compare(a.order, b.order));
        for (MeetingData.Vote v : open) items.add(voteItem(v, c.header("Api-Device")));
        return envelope("0", "成功", items(items));
    }

    private JsonObject voteData(Call c) throws IOException {
        String device = signedDevice(c);
        MeetingData.Vote v = data.vote(c.num("voteId"));
        if (v == null) return unknown("投票");
        JsonObject d = voteItem(v, device);
        d.addProperty("description", text(v.description));
        d.addProperty("voteOptions", v.options);
        Map<Integer, Integer> mine = new HashMap<>();
        JsonArray ballot = ballots.get(device + ":" + v.id);
        if (ballot != null) {
            for (JsonElement r : ballot) {
                mine.put(r.getAsJsonObject().get("employeeId").getAsInt(), r.getAsJsonObject().get("result").getAsInt());
            }
        }
        JsonArray result = new JsonArray();
        if (v.type.equals("B1")) {
            JsonObject r = new JsonObject();
            r.addProperty("employeeId", 0);
            r.addProperty("result", mine.getOrDefault(0, 0));
            result.add(r);
        } else {
            for (int id : v.candidates) {
                MeetingData.Employee e = data.employee(id);
                JsonObject r = new JsonObject();
                r.addProperty("employeeId", id);
                r.addProperty("employeeName", e.name);
                r.addProperty("result", mine.getOrDefault(id, 0));
                r.addProperty("imageUrl", photoPath(e));
                r.addProperty("image", e.photo);
                r.addProperty("infoUrl", e.resume == null ? "" : "resume?employeeId=" + id);
                r.addProperty("info", e.resume == null ? "" : e.resume);
                r.addProperty("resumeMd5", e.resume == null ? "" : MeetingData.md5(data.file(e.resume)));
                result.add(r);
            }
        }
        d.add("voteResult", result);
        return envelope("0", "成功", d);
    }

    private JsonObject vote(Call c) {
        String device = signedDevice(c);
        JsonObject json;
        try {
            json = JsonParser.parseString(c.get("jsonData")).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope("1", "投票内容无效", null);
        }
        MeetingData.Vote v = data.vote(json.has("voteId") ? json.get("voteId").getAsInt() : -1);
        if (v == null) return unknown("投票");
        if (!v.status.equals("1")) return envelope("1", v.status.equals("2") ? "投票已暂停" : "投票已结束", null);
        if (ballots.containsKey(device + ":" + v.id)) return envelope("2", "您已投过票", null);
        JsonArray results = json.has("voteResult") ? json.getAsJsonArray("voteResult") : new JsonArray();
        Map<Integer, String> options = options(v);
        Set<Integer> seen = new java.util.HashSet<>();
        for (JsonElement r : results) {
            int id = r.getAsJsonObject().get("employeeId").getAsInt();
            int result = r.getAsJsonObject().get("result").getAsInt();
            boolean who = v.type.equals("B1") ? id == 0 : v.candidates.contains(id);
            if (!who || !seen.add(id) || !options.containsKey(result)) return envelope("1", "投票内容无效", null);
        }
        if (results.size() == 0 || (v.singleSelect && v.type.equals("B1") && results.size() != 1)) {
            return envelope("1", "投票内容无效", null);
        }
        ballots.put(device + ":" + v.id, results);
        return envelope("0", "投票成功", null);
    }

    // ---- other versions' calls

    private JsonObject meetingTypes() {
        JsonArray items = new JsonArray();
        for (MeetingData.MeetingType t : data.meetingTypes) {
            boolean open = false;
            for (MeetingData.Meeting m : data.meetings) open |= m.typeId == t.id && m.useFlag;
            JsonObject i = new JsonObject();
            i.addProperty("typeId", t.id);
            i.addProperty("typeName", t.name);
            i.addProperty("useFlag", open);
            items.add(i);
        }
        return envelope("0", "成功", items(items));
    }

    private JsonObject configure() throws IOException {
        JsonObject d = new JsonObject();
        String[][] pages = {{"mainPageImage", data.background, "0"}, {"secondPageImage", data.background, "0"},
                {"mainPageVertical", data.backgroundV, "1"}, {"secondPageVertical", data.backgroundV, "1"}};
        for (String[] p : pages) {
            JsonObject i = new JsonObject();
            i.addProperty("url", "image?name=" + p[1]);
            i.addProperty("md5", MeetingData.md5(data.file(p[1])));
            i.addProperty("landscapeOrPortrait", p[2]);
            i.addProperty("defaultPosition", false);
            d.add(p[0], i);
        }
        return envelope("0", "成功", d);
    }

    // ---- page descriptions for the page framework (BCUEntry): one meeting as each view type

    /** page?type=list|grid|gallery|web|split|mainsub&meetingId=M[&style=..][&page=N]: {view, data, other}. */
    private JsonObject page(Call c) {
        MeetingData.Meeting m = data.meeting(c.num("meetingId"));
        if (m == null) return unknown("会议");
        String type = c.get("type");
        String style = c.get("style").isEmpty() ? (type.equals("list") ? "text" : "textimage") : c.get("style");
        String base = c.url().substring(0, c.url().lastIndexOf('/') + 1);
        String self = c.url() + "?type=" + encode(type) + "&meetingId=" + m.id + "&style=" + encode(style) + "&page=";
        List<MeetingData.Attachment> pictures = new ArrayList<>();
        for (MeetingData.Attachment a : data.filesUnder(m.baseFolderId)) {
            if (contentType(a.file).startsWith("image/")) pictures.add(a);
        }
        JsonObject d = new JsonObject();
        JsonObject o = envelope("0", "成功", d);
        JsonObject other = o.getAsJsonObject("other");
        other.addProperty("refresh", self + 1);
        if (type.equals("list")) {
            List<MeetingData.Attachment> files = data.filesUnder(m.baseFolderId);
            int page = Math.max(1, c.num("page"));
            JsonArray items = new JsonArray();
            for (int k = (page - 1) * PAGE_ROWS; k < Math.min(files.size(), page * PAGE_ROWS); k++) {
                MeetingData.Attachment a = files.get(k);
                boolean picture = pictures.contains(a);
                items.add(item(a.name, text(a.descriptions), data.folder(a.folderId).name,
                        picture ? base + path(a) : "", "web:" + base + path(a)));
            }
            d.add("items", items);
            other.addProperty("currpage", page);
            other.addProperty("next", files.size() > page * PAGE_ROWS ? self + (page + 1) : "");
        } else if (type.equals("grid") || type.equals("mainsub")) {
            JsonArray people = new JsonArray();
            for (MeetingData.Employee e : data.attendees(m)) {
                people.add(item(e.name, e.duty, e.delegation, base + photoPath(e), "msg:" + e.name + ":" + e.duty));
            }
            d.add(type.equals("grid") ? "items" : "list", people);
        }
        if (type.equals("gallery") || type.equals("split") || type.equals("mainsub")) {
            JsonArray images = new JsonArray();
            for (MeetingData.Attachment a : pictures) {
                JsonObject i = item(a.name, data.folder(a.folderId).name, "", base + path(a), "toast:1:" + a.name);
                i.addProperty("thumbnail", base + path(a) + "&fileType=P");
                images.add(i);
            }
            d.add(type.equals("gallery") ? "items" : "images", images);
            d.addProperty(type.equals("split") ? "text" : "content", m.descriptions);
        }
        if (type.equals("web")) {
            MeetingData.Attachment page = null;
            for (MeetingData.Attachment a : data.filesUnder(m.baseFolderId)) if (page == null && a.file.endsWith(".txt")) page = a;
            d.addProperty("url", page == null ? "" : base + path(page));
            d.addProperty("encoding", "utf-8");
            d.addProperty("javascript", true);
            d.addProperty("zoom", true);
            d.addProperty("layout", 1);
        }
        JsonObject view = new JsonObject();
        JsonObject title = new JsonObject();
        title.addProperty("show", true);
        title.addProperty("back", true);
        title.addProperty("text", m.name);
        title.addProperty("bg", "#FF1E64C8");
        title.addProperty("action", true);
        title.addProperty("a_name", "说明");
        title.addProperty("a_onclick", "msg:" + m.name + ":" + data.welcomeWord);
        view.add("titlebar", title);
        JsonObject summary = new JsonObject();
        summary.addProperty("show", type.equals("mainsub"));
        summary.addProperty("text", m.name);
        summary.addProperty("bg", "#FFF5F5F5");
        summary.addProperty("stretch", true);
        summary.addProperty("lines", 2);
        view.add("summary", summary);
        JsonObject main = new JsonObject();
        main.addProperty("type", type);
        main.addProperty("style", style);
        main.addProperty("cols", 3);
        view.add("main", main);
        o.add("view", view);
        return o;
    }

    private static JsonObject item(String title, String sub, String third, String image, String onclick) {
        JsonObject i = new JsonObject();
        i.addProperty("title", title);
        i.addProperty("sub", text(sub));
        i.addProperty("third", text(third));
        i.addProperty("image", image);
        i.addProperty("onclick", onclick);
        return i;
    }

    /** multipart/form-data with the parts attachmentId (text) and attachment (the annotated file). */
    private JsonObject annotate(Call c) {
        signedDevice(c);
        String type = c.header("Content-Type");
        int b = type.indexOf("boundary=");
        if (b < 0) return envelope("1", "上传内容无效", null);
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        String id = null;
        byte[] file = null;
        int at = indexOf(c.body, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(c.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(c.body, boundary, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(c.body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(c.body, headEnd + 4, next - 2);
            if (head.contains("name=\"attachmentId\"")) id = new String(value, StandardCharsets.UTF_8).trim();
            if (head.contains("name=\"attachment\"")) file = value;
            at = next;
        }
        MeetingData.Attachment a = id == null ? null : data.attachment(Integer.parseInt(id.matches("\\d+") ? id : "-1"));
        if (a == null) return unknown("文件");
        if (file == null) return envelope("1", "上传内容无效", null);
        annotations.put(a.id, file);
        return envelope("0", "上传成功", null);
    }

    private static int indexOf(byte[] in, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }
}
