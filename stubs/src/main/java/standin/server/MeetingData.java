/*
 * Stand-in meeting server (stand-in for the meeting backend the app talks to): the data set it
 * serves, read from meetings.json in its data directory (stubs/data), with the files it names
 * under files/ and photos/. Every md5 and size is computed from those bytes.
 */
package standin.server;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

final class MeetingData {

    static final class Binding { String mac; int employeeId; }
    static final class Group { int id; String name; int parentId; }
    static final class Employee {
        int id, sex, groupId, order;
        String name, phone, password, duty, delegation, photo, resume;
        String ethnical, education, brithday, joinPartyTime, workTime, brithAddress, otherDesc;
    }
    static final class MeetingType { int id; String name; }
    static final class SubMeeting { String name, signInTime; }
    static final class Meeting {
        int id, typeId, baseFolderId, homepage, mainpage, docpage;
        String name, descriptions, rosterGroupLableName;
        boolean useFlag, showWelcome, needSign;
        List<SubMeeting> subMeetings = new ArrayList<>();
        List<Integer> attendees = new ArrayList<>();
    }
    static final class Folder { int id, parentId, folderType, order, iconType; String name, pushTime; }
    static final class Attachment { int id, folderId; String file, name, pushTime, descriptions; boolean mailable; }
    static final class Vote {
        int id, meetingId, order;
        String title, type, status, options, description;
        boolean singleSelect;
        List<Integer> candidates = new ArrayList<>();
    }

    String welcomeWord, background, backgroundV;
    int downloadLimit;
    List<Binding> bindings = new ArrayList<>();
    List<Group> groups = new ArrayList<>();
    List<Employee> employees = new ArrayList<>();
    List<MeetingType> meetingTypes = new ArrayList<>();
    List<Meeting> meetings = new ArrayList<>();
    List<Folder> folders = new ArrayList<>();
    List<Attachment> files = new ArrayList<>();
    List<Vote> votes = new ArrayList<>();
    transient File dir;

    static MeetingData load(File dir) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, "meetings.json").toPath()), StandardCharsets.UTF_8)) {
            MeetingData d = new Gson().fromJson(r, MeetingData.class);
            d.dir = dir;
            return d;
        }
    }

    File file(String name) {
        return new File(dir, "files/" + name);
    }

    File photo(Employee e) {
        return new File(dir, "photos/" + e.photo);
    }

    /** The photo's name without its extension: the roster's imageName, cached as imageName + ".jpg". */
    static String imageName(Employee e) {
        return e.photo.substring(0, e.photo.lastIndexOf('.'));
    }

    Employee employee(int id) {
        for (Employee e : employees) if (e.id == id) return e;
        return null;
    }

    Group group(int id) {
        for (Group g : groups) if (g.id == id) return g;
        return null;
    }

    Meeting meeting(int id) {
        for (Meeting m : meetings) if (m.id == id) return m;
        return null;
    }

    Folder folder(int id) {
        for (Folder f : folders) if (f.id == id) return f;
        return null;
    }

    Attachment attachment(int id) {
        for (Attachment a : files) if (a.id == id) return a;
        return null;
    }

    Vote vote(int id) {
        for (Vote v : votes) if (v.id == id) return v;
        return null;
    }

    /** The meeting whose base folder holds this folder (the base folder itself included). */
    Meeting meetingOfFolder(int folderId) {
        for (int id = folderId, depth = 0; depth <= folders.size(); depth++) {
            for (Meeting m : meetings) if (m.baseFolderId == id) return m;
            Folder f = folder(id);
            if (f == null) return null;
            id = f.parentId;
        }
        return null;
    }

    List<Folder> children(int folderId) {
        List<Folder> out = new ArrayList<>();
        for (Folder f : folders) if (f.parentId == folderId) out.add(f);
        out.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : Integer.compare(a.id, b.id));
        return out;
    }

    List<Attachment> filesIn(int folderId) {
        List<Attachment> out = new ArrayList<>();
        for (Attachment a : files) if (a.folderId == folderId) out.add(a);
        return out;
    }

    /** Files of the folder and of every folder below it. */
    List<Attachment> filesUnder(int folderId) {
        List<Attachment> out = filesIn(folderId);
        for (Folder f : children(folderId)) out.addAll(filesUnder(f.id));
        return out;
    }

    /** Attendees of the meeting in roster order (order, then id). */
    List<Employee> attendees(Meeting m) {
        List<Employee> out = new ArrayList<>();
        for (Employee e : employees) if (m.attendees.contains(e.id)) out.add(e);
        out.sort((a, b) -> a.order != b.order ? Integer.compare(a.order, b.order) : Integer.compare(a.id, b.id));
        return out;
    }

    /** Group 0 holds everyone; a top group also holds the members of its child groups. */
    boolean inGroup(Employee e, int groupId) {
        if (groupId == 0 || e.groupId == groupId) return true;
        Group g = group(e.groupId);
        return g != null && g.parentId == groupId;
    }

    int count(Meeting m, int groupId) {
        int n = 0;
        for (Employee e : attendees(m)) if (inGroup(e, groupId)) n++;
        return n;
    }

    List<Group> childGroups(int parentId) {
        List<Group> out = new ArrayList<>();
        for (Group g : groups) if (g.parentId == parentId) out.add(g);
        return out;
    }

    static byte[] read(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(File f) throws IOException {
        return md5(read(f));
    }
}
