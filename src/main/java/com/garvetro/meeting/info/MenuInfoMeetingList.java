/*
 * Parses a meeting list reply into ItemInfo entries, one per element of "items", which is read
 * from "data" when present. Each entry copies id, name, use flag and date. state stays null, and
 * needDownload keeps its initial true.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议列表
 */
public class MenuInfoMeetingList extends DataInfo {
	private static final long serialVersionUID = 1L;
	
	public List<ItemInfo> items = new ArrayList<ItemInfo>();
	
	public MenuInfoMeetingList(String message) throws Exception {
		super(message);
		JSONObject jsonObject = new JSONObject(message);
		if(jsonObject.optJSONObject("data") != null){
			jsonObject = jsonObject.optJSONObject("data");
		}
		JSONArray jArray = jsonObject.optJSONArray("items");
		// A missing "items" array leaves items empty.
		if(jArray == null){
			return;
		}
		for(int i = 0; i < jArray.length(); i++){
			JSONObject json = jArray.getJSONObject(i);
			ItemInfo item = new ItemInfo();
			item.meetingId = json.optString("meetingId");
			item.meetingName = json.optString("meetingName");
			item.useFlag = json.optBoolean("useFlag");
			item.meetingDate = json.optString("meetingDate");
			items.add(item);
		}
	}
	
	/**
	 * Non-static inner class, so each item holds a reference to its enclosing list. Serializing an
	 * item therefore also needs that outer object to be serializable.
	 */
	public class ItemInfo implements Serializable {
		private static final long serialVersionUID = -6698737412727684115L;
		public String meetingId;
		public String meetingName;
		public boolean useFlag;
		public String meetingDate;
		public String state;
		// 是否需要下载会议文件
		public boolean needDownload = true;
	}
}
