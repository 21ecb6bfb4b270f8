/*
 * Parses a vote list reply into ItemInfo entries, one per element of the "items" array. The array
 * is taken from "data" when present, else from the top level. Each entry copies vote id, title,
 * status, order, type, meeting name, single-select flag and whether the user already voted.
 * Missing keys give 0, "" or false.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteListInfo extends DataInfo {
	private static final long serialVersionUID = 1L;
	
	public List<ItemInfo> items = new ArrayList<ItemInfo>();
	
	public VoteListInfo(String message) throws Exception {
		super(message);
		JSONObject jsonObject = new JSONObject(message);
		if(jsonObject.optJSONObject("data") != null){
			jsonObject = jsonObject.optJSONObject("data");
		}
		JSONArray jArray = jsonObject.optJSONArray("items");
		// A missing "items" array returns early with an empty list.
		if(jArray == null){
			return;
		}
		for(int i = 0; i < jArray.length(); i++){
			JSONObject json = jArray.getJSONObject(i);
			ItemInfo item = new ItemInfo();
			item.voteId = json.optInt("voteId");
			item.voteTitle = json.optString("voteTitle");
			item.status = json.optString("status");
			item.voteOrder = json.optInt("voteOrder");
			item.voteType = json.optString("voteType");
			item.meetingName = json.optString("meetingName");
			item.singleSelect = json.optBoolean("singleSelect");
			item.voted = json.optBoolean("voted");
			items.add(item);
		}
	}
	/**
	 * Static nested class, so entries carry no reference to the enclosing list.
	 */
	public static class ItemInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public int voteId;
		public String voteTitle;
		public String status;
		public int voteOrder;  //排列顺序
		public String voteType; //投票类型
		public String meetingName;
		public boolean singleSelect;
		public boolean voted;
	}

}
