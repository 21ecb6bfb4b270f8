/*
 * Reads meeting data from the local SQLite database behind DatabaseManager and wraps it in
 * BaseInfo objects with an OtherInfo status block. getRoster gets its query and paging from
 * getSQL, which fills a MyGroupParams from the request URL's query string. createRefreshURL and
 * createNextURL then turn those parsed values back into paging links. getRole and
 * getGroupByMeetingId build their own fixed queries and always report a single page. Every method
 * returns null when the database is unavailable or reading fails.
 */
package com.garvetro.meeting.helper;

import android.database.Cursor;
import android.net.Uri;
import android.webkit.URLUtil;

import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.EmployeeGroupInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.info.RoleInfo;
import com.garvetro.meeting.info.RosterInfo;
import alderio.common.helper.MyDateHelper;

import java.util.Calendar;

public class SQLManager {
	/**
	 * Rows per roster page, used both for the LIMIT size and to decide whether a next-page link is
	 * offered.
	 */
	private static final int PAGE_CAPACITY = 20;

	/**
	 * Returns null if there is no database or if reading the cursor throws; an empty result still
	 * yields a BaseInfo with no items.
	 */
	public static BaseInfo<RosterInfo> getRoster(final String url, int mid) {
		MyGroupParams p = new MyGroupParams();
		p.meetingId = mid;
		// getSQL overwrites p from the URL, so mid is kept only when the URL has no usable
		// meetingId; the parsed pageNum and groupId are reused below for currpage and the links.
		String sql = getSQL(url, p);
		DatabaseManager manager = DatabaseManager.getManager();
		if (manager == null || manager.getDatabase() == null) {
			return null;
		}
		Cursor c = manager.getDatabase().rawQuery(sql, new String[0]);
		try {
			OtherInfo other = new OtherInfo();
			RosterInfo rosterInfo = new RosterInfo("{\"data\":{}}");

			while (c.moveToNext()) {
				RosterInfo.ItemInfo item = new RosterInfo.ItemInfo();
				item.address = c.getString(c.getColumnIndex("brithAddress"));
				item.avatar = c.getString(c.getColumnIndex("imageName"));
				item.birth = c.getString(c.getColumnIndex("brithday"));
				item.delegation = c.getString(c.getColumnIndex("delegation"));
				item.duty = c.getString(c.getColumnIndex("duty"));
				item.education = c.getString(c.getColumnIndex("education"));
				item.id = c.getInt(c.getColumnIndex("employeeId"));
				item.joinPatryTime = c.getString(c.getColumnIndex("joinPartyTime"));
				item.name = c.getString(c.getColumnIndex("employeeName"));
				item.nation = c.getString(c.getColumnIndex("ethnical"));
				item.sex = c.getInt(c.getColumnIndex("employeeSex"));
				item.workTime = c.getString(c.getColumnIndex("workTime"));
				item.pictureName = c.getString(c.getColumnIndex("imageName"));
				item.imageMd5 = c.getString(c.getColumnIndex("imageMd5"));
				item.otherDescList = c.getString(c.getColumnIndex("otherDescList"));
				item.otherDesc = c.getString(c.getColumnIndex("otherDesc"));
				rosterInfo.items.add(item);
			}

			other.code = "0";
			other.message = "成功！";
			other.currpage = p.pageNum;
			other.refresh = createRefreshURL(url, p);
			other.time = MyDateHelper.getFormattedDate(Calendar.getInstance().getTime(), "yyyy-MM-dd hh:mm:ss").toString();
			// A short page means the end was reached; a full page gets a next link even if no
			// further rows exist, and then the next request simply returns an empty page.
			if (rosterInfo.items.size() == PAGE_CAPACITY) {
				other.next = createNextURL(url, p);
			}
			return new BaseInfo<RosterInfo>(rosterInfo, other);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return null;
	}

	public static BaseInfo<RoleInfo> getRole() {
		StringBuffer sql = new StringBuffer();
		// The first row is a synthetic "all roles" entry with id 0, counting each employee once
		// across all roles; the rows after it give one count per role.
		sql.append("SELECT 0 as roleId,'全部角色'  as roleName,(SELECT COUNT(*) from   ");
		sql.append("(SELECT * from ba_filterrole_employee GROUP BY employeeId) fec) as rcount ");
		sql.append("UNION ");
		sql.append("SELECT  f.roleId,f.roleName,(SELECT COUNT(*)  ");
		sql.append("from ba_filterrole_employee where roleId=f.roleId ");
		sql.append(") FROM ba_filterrole f  ");
		DatabaseManager manager = DatabaseManager.getManager();
		if (manager == null || manager.getDatabase() == null) {
			return null;
		}
		Cursor c = manager.getDatabase().rawQuery(sql.toString(), new String[0]);
		try {
			OtherInfo other = new OtherInfo();
			RoleInfo roleInfo = new RoleInfo("{\"data\":{}}");
			while (c.moveToNext()) {
				RoleInfo.ItemInfo item = new RoleInfo.ItemInfo();
				item.rcount = c.getInt(c.getColumnIndex("rcount"));
				item.roleId = c.getInt(c.getColumnIndex("roleId"));
				item.roleName = c.getString(c.getColumnIndex("roleName"));

				roleInfo.items.add(item);
			}
			other.code = "0";
			other.message = "成功！";
			other.currpage = 1;
			other.refresh = "";
			other.next = "";
			return new BaseInfo<RoleInfo>(roleInfo, other);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}
		return null;
	}

	/**
	 * Builds a two-level tree: top-level groups are rows whose employeeGroupId2 is 0, and each
	 * one's children are fetched by a nested query on its employeeGroupId1.
	 */
	public static BaseInfo<EmployeeGroupInfo> getGroupByMeetingId(int mid) {
		BaseInfo<EmployeeGroupInfo> result = null;

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT employeeGroupId1 as groupId,employeeGroupName1 as groupName,gcount from ba_meeting_employeegroup_count ");
		sql.append(" where meetingId=" + mid + " and employeeGroupId2=0");

		DatabaseManager manager = DatabaseManager.getManager();
		if (manager == null || manager.getDatabase() == null) {
			return result;
		}
		Cursor c = manager.getDatabase().rawQuery(sql.toString(), new String[0]);
		try {
			OtherInfo other = new OtherInfo();
			EmployeeGroupInfo parentGroupInfo = new EmployeeGroupInfo("{\"data\":{}}");
			while (c.moveToNext()) {
				final EmployeeGroupInfo.ItemInfo item = new EmployeeGroupInfo.ItemInfo();
				final int groupId1 = c.getInt(c.getColumnIndex("groupId"));
				item.groupId = groupId1;
				item.gcount = c.getInt(c.getColumnIndex("gcount"));
				item.groupName = c.getString(c.getColumnIndex("groupName"));

				StringBuffer sql2 = new StringBuffer();
				sql2.append("SELECT employeeGroupId2 as groupId,employeeGroupName2 as groupName,gcount from ba_meeting_employeegroup_count ");
				sql2.append(" where meetingId=" + mid + " and employeeGroupId1=" + groupId1 + " and employeeGroupId2<>0");
				// The inner cursor is closed in its own finally before the next parent row; an
				// exception here still reaches the outer catch, so the whole call returns null.
				Cursor c2 = manager.getDatabase().rawQuery(sql2.toString(), new String[0]);
				try {
					while (c2.moveToNext()) {
						EmployeeGroupInfo.ItemInfo childItem = new EmployeeGroupInfo.ItemInfo();
						childItem.gcount = c2.getInt(c2.getColumnIndex("gcount"));
						childItem.groupId = c2.getInt(c2.getColumnIndex("groupId"));
						childItem.groupName = c2.getString(c2.getColumnIndex("groupName"));
						item.childGroups.add(childItem);
					}
				} finally {
					c2.close();
				}
				parentGroupInfo.items.add(item);
			}

			other.code = "0";
			other.message = "成功！";
			other.currpage = 1;
			other.refresh = "";
			other.next = "";
			result = new BaseInfo<EmployeeGroupInfo>(parentGroupInfo, other);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			c.close();
		}

		return result;
	}

	public static class MyParams {
		public String delegation = "%";
		public Integer pageNum = 1;
		public String employeeName = "%";
		public Integer roleId = 2;
	}

	/**
	 * Holds roster query defaults; getSQL mutates these fields in place, so after the call the
	 * caller sees the values parsed from the URL.
	 */
	public static class MyGroupParams {
		public Integer pageNum = 1;
		public String employeeName = "%";
		public Integer groupId = 0;
		public Integer meetingId = 0;
	}

	private static String createNextURL(String baseURL, MyGroupParams p) {
		String result = null;
		if (URLUtil.isHttpUrl(baseURL)) {
			int pos = baseURL.indexOf("?");
			if (pos != -1) {
				baseURL = baseURL.substring(0, pos);
			}
			result = baseURL + "?pageNum=" + (p.pageNum + 1) + "&groupId=" + p.groupId + "&meetingId=" + p.meetingId;
			// The name is appended only when it narrows the search, since an empty value or "%"
			// matches everyone.
			if (!android.text.TextUtils.isEmpty(p.employeeName) && !p.employeeName.equals("%")) {
				result += "&employeeName=" + p.employeeName;
			}
		}
		return result;
	}

	/**
	 * Same as createNextURL, except the page number is always reset to 1.
	 */
	private static String createRefreshURL(String baseURL, MyGroupParams p) {
		String result = null;
		if (URLUtil.isHttpUrl(baseURL)) {
			int pos = baseURL.indexOf("?");
			if (pos != -1) {
				baseURL = baseURL.substring(0, pos);
			}
			result = baseURL + "?pageNum=" + 1 + "&groupId=" + p.groupId + "&meetingId=" + p.meetingId;
			if (!android.text.TextUtils.isEmpty(p.employeeName) && !p.employeeName.equals("%")) {
				result += "&employeeName=" + p.employeeName;
			}
		}
		return result;
	}

	public static String getSQL(String url, MyGroupParams p) {
		p.meetingId = getIntParam(url, "meetingId", p.meetingId);
		p.pageNum = getIntParam(url, "pageNum", p.pageNum);
		// Defaults to an empty string rather than p's "%", which still gives the pattern '%%' and
		// matches every name.
		p.employeeName = getStringParam(url, "employeeName", "");
		p.groupId = getIntParam(url, "groupId", p.groupId);
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * from ( ");
		sql.append("SELECT distinct e.employeeId as employeeId,e.employeeName as employeeName,e.duty as duty," + "e.employeeSex as employeeSex,e.ethnical as ethnical,e.brithAddress as brithAddress, "
				+ "e.education as education,e.brithday as brithday,e.joinPartyTime as joinPartyTime, "
				+ "e.workTime as workTime,e.delegation as delegation,e.employeeOrder as employeeOrder,e.imageName as imageName,e.imageMd5 as imageMd5,e.otherDescList as otherDescList,e.otherDesc as otherDesc ");
		sql.append(" from ba_employee e ,ba_employee_employeegroup bee " + " where bee.employeeId=e.employeeId AND  e.employeeId IN (select employeeId from " + "ba_meeting_employee bme where bme.meetingId=" + p.meetingId
				+ ") AND ");
		// quotes are doubled so the name cannot leave the SQL literal
		sql.append(" e.employeeName like '%" + p.employeeName.replace("'", "''") + "%' ");
		// A groupId of 0 means no group filter.
		if (p.groupId != 0) {
			sql.append(" AND bee.employeeGroupId=" + p.groupId + " ");
		}
		// The offset is derived from the 1-based page: page 3 gives "LIMIT 40,20", and page 1
		// gives "LIMIT 0,20".
		sql.append(" ORDER BY e.employeeOrder asc ,e.employeeId asc) allItems LIMIT ").append((p.pageNum - 1) * PAGE_CAPACITY + "," + (PAGE_CAPACITY));
		return sql.toString();
	}

	/**
	 * Returns the default for non-http URLs, an empty name, a missing parameter or a parse
	 * failure; a present but empty parameter returns "".
	 */
	public static String getStringParam(String url, String parameterName, String defaultVal) {
		if (URLUtil.isHttpUrl(url) && !android.text.TextUtils.isEmpty(parameterName)) {
			try {
				Uri u = Uri.parse(url);
				String v = u.getQueryParameter(parameterName);
				if (v != null) {
					defaultVal = v;
				}
			} catch (Exception e) {
			}
		}
		return defaultVal;
	}

	public static int getIntParam(String url, String parameterName, int defaultVal) {
		if (URLUtil.isHttpUrl(url) && !android.text.TextUtils.isEmpty(parameterName)) {
			try {
				Uri u = Uri.parse(url);
				String v = u.getQueryParameter(parameterName);
				// A missing parameter makes v null, so trim throws and the default is kept;
				// non-numeric text is handled the same way.
				defaultVal = Integer.parseInt(v.trim());
			} catch (Exception e) {
			}
		}
		return defaultVal;
	}

}
