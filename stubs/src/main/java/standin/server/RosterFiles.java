/*
 * Stand-in meeting server (stand-in for the meeting backend): builds a meeting's "other files"
 * from the data set, the roster database the app reads offline (SQLManager's tables, written
 * with SQLite) and the zip of the attendees' photos (entry names in GBK, as ZipHelper reads them).
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class RosterFiles {

    private RosterFiles() {
    }

    static String otherDescList(MeetingData.Employee e) {
        return "职务：" + e.duty + "<br/>单位：" + e.delegation;
    }

    static byte[] database(MeetingData d, MeetingData.Meeting m) throws IOException {
        File f = File.createTempFile("standin-roster", ".db");
        try {
            f.delete();
            try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + f.getAbsolutePath())) {
                c.setAutoCommit(false);
                try (Statement s = c.createStatement()) {
                    s.executeUpdate("CREATE TABLE ba_employee (employeeId INTEGER PRIMARY KEY, employeeName TEXT, duty TEXT,"
                            + " employeeSex INTEGER, ethnical TEXT, brithAddress TEXT, education TEXT, brithday TEXT,"
                            + " joinPartyTime TEXT, workTime TEXT, delegation TEXT, employeeOrder INTEGER, phone TEXT,"
                            + " imageName TEXT, imageMd5 TEXT, otherDescList TEXT, otherDesc TEXT)");
                    s.executeUpdate("CREATE TABLE ba_employee_employeegroup (employeeId INTEGER, employeeGroupId INTEGER)");
                    s.executeUpdate("CREATE TABLE ba_meeting_employee (meetingId INTEGER, employeeId INTEGER)");
                    s.executeUpdate("CREATE TABLE ba_meeting_employeegroup_count (meetingId INTEGER, employeeGroupId1 INTEGER,"
                            + " employeeGroupName1 TEXT, employeeGroupId2 INTEGER, employeeGroupName2 TEXT, gcount INTEGER)");
                    s.executeUpdate("CREATE TABLE ba_filterrole (roleId INTEGER, roleName TEXT)");
                    s.executeUpdate("CREATE TABLE ba_filterrole_employee (roleId INTEGER, employeeId INTEGER)");
                }
                try (PreparedStatement emp = c.prepareStatement("INSERT INTO ba_employee VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                     PreparedStatement grp = c.prepareStatement("INSERT INTO ba_employee_employeegroup VALUES (?,?)");
                     PreparedStatement att = c.prepareStatement("INSERT INTO ba_meeting_employee VALUES (?,?)")) {
                    for (MeetingData.Employee e : d.attendees(m)) {
                        Object[] v = {e.id, e.name, e.duty, e.sex, e.ethnical, e.brithAddress, e.education, e.brithday,
                                e.joinPartyTime, e.workTime, e.delegation, e.order, e.phone, MeetingData.imageName(e),
                                MeetingData.md5(d.photo(e)), otherDescList(e), e.otherDesc};
                        for (int i = 0; i < v.length; i++) emp.setObject(i + 1, v[i] == null ? "" : v[i]);
                        emp.executeUpdate();
                        // a member of a child group is listed under its parent group too
                        for (MeetingData.Group g = d.group(e.groupId); g != null; g = d.group(g.parentId)) {
                            grp.setInt(1, e.id);
                            grp.setInt(2, g.id);
                            grp.executeUpdate();
                        }
                        att.setInt(1, m.id);
                        att.setInt(2, e.id);
                        att.executeUpdate();
                    }
                }
                try (PreparedStatement cnt = c.prepareStatement("INSERT INTO ba_meeting_employeegroup_count VALUES (?,?,?,?,?,?)")) {
                    for (MeetingData.Group top : d.childGroups(0)) {
                        if (d.count(m, top.id) == 0) continue;
                        addCount(cnt, m.id, top, null, d.count(m, top.id));
                        for (MeetingData.Group child : d.childGroups(top.id)) {
                            if (d.count(m, child.id) > 0) addCount(cnt, m.id, top, child, d.count(m, child.id));
                        }
                    }
                }
                c.commit();
            }
            return MeetingData.read(f);
        } catch (SQLException e) {
            throw new IOException(e);
        } finally {
            f.delete();
        }
    }

    private static void addCount(PreparedStatement cnt, int meetingId, MeetingData.Group top, MeetingData.Group child, int n)
            throws SQLException {
        cnt.setInt(1, meetingId);
        cnt.setInt(2, top.id);
        cnt.setString(3, top.name);
        cnt.setInt(4, child == null ? 0 : child.id);
        cnt.setString(5, child == null ? "" : child.name);
        cnt.setInt(6, n);
        cnt.executeUpdate();
    }

    static byte[] photoZip(MeetingData d, MeetingData.Meeting m) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out, Charset.forName("GBK"))) {
            java.util.Set<String> names = new java.util.HashSet<>();
            for (MeetingData.Employee e : d.attendees(m)) {
                File photo = d.photo(e);
                // attendees sharing a photo share its one entry
                if (!names.add(MeetingData.imageName(e))) continue;
                ZipEntry entry = new ZipEntry(MeetingData.imageName(e) + ".jpg");
                entry.setTime(photo.lastModified());
                zip.putNextEntry(entry);
                zip.write(MeetingData.read(photo));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
