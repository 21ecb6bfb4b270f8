/*
 * Parses a meeting type list reply into MeetingType items, one per element of the "items" array.
 * That array is taken from "data" when present, else from the top level.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会议类型
 * 
 */
public class MeetingTypeInfo extends DataInfo {
	private static final long serialVersionUID = 1L;
	public List<MeetingType> items = new ArrayList<MeetingType>();
	
	public MeetingTypeInfo(String message) throws Exception {
		super(message);
		JSONObject jsonObject = new JSONObject(message);
		if(jsonObject.optJSONObject("data") != null){
			jsonObject = jsonObject.optJSONObject("data");
		}
		JSONArray jArray = jsonObject.optJSONArray("items");
		// Without an "items" array, the list stays empty and no error is raised.
		if(jArray == null){
			return;
		}
		for(int i = 0; i < jArray.length(); i++){
			// getJSONObject throws if an element is not an object. optInt and optBoolean default
			// to 0 and false for missing keys.
			JSONObject json = jArray.getJSONObject(i);
			MeetingType item = new MeetingType();
			item.typeId = json.optInt("typeId");
			item.typeName = json.optString("typeName");
			item.useFlag = json.optBoolean("useFlag");
			items.add(item);
		}
	}
	
	public static class MeetingType implements Serializable {
		private static final long serialVersionUID = -6660233212727684115L;
		public int typeId;
		public String typeName;
		public boolean useFlag;
	}
}
