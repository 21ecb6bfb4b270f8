/*
 * Holds one vote with its per-employee results and a rating scale parsed from a
 * "label:number;label:number" string into the parallel lists voteOptionsKeys and
 * voteOptionsValues. The no-arg constructor splits the built-in five-step scale. The message
 * constructor reads vote fields from "data" or the top level, then splits the server's voteOptions
 * and builds one ItemInfo per "voteResult" element.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投票结果
 * 
 */
public class VoteSelectedItemInfo extends DataInfo {
	private static final long serialVersionUID = 1L;
	public List<ItemInfo> items = new ArrayList<ItemInfo>();
	public int voteId;
	public String voteTitle;
	public String status;
	public String description;
	public int voteOrder; // 排列顺序
	public String voteType; // 投票类型
	public String meetingName;
	public Boolean singleSelect;
	public boolean voted = false;
	/**
	 * Parsed by the no-arg constructor only. The message constructor replaces it with the server
	 * value before any split.
	 */
	public String voteOptions = "差:1;较差:2;一般:3;良好:4;优秀:5";
	public ArrayList<String> voteOptionsKeys = new ArrayList<String>();
	public ArrayList<Integer> voteOptionsValues = new ArrayList<Integer>();

	/**
	 * Example: "差:1;较差:2" splits on ";" into "差:1" and "较差:2", then on ":" to add key "差" with
	 * value 1 and key "较差" with value 2. The lists stay index-aligned.
	 */
	public VoteSelectedItemInfo() {
		if (voteOptions != null && !voteOptions.equalsIgnoreCase("")) {
			String[] temp = voteOptions.split(";");
			for (int i = 0; i < temp.length; i++) {
				String[] temp2 = temp[i].split(":");
				voteOptionsKeys.add(temp2[0]);
				voteOptionsValues.add(Integer.valueOf(temp2[1]));
			}
		}
	}

	public VoteSelectedItemInfo(String message) throws Exception {
		super(message);
		JSONObject jsonObject = new JSONObject(message);
		if (jsonObject.optJSONObject("data") != null) {
			jsonObject = jsonObject.optJSONObject("data");
		}
		voteId = jsonObject.optInt("voteId");
		voteTitle = jsonObject.optString("voteTitle");
		status = jsonObject.optString("status");
		description = jsonObject.optString("description");
		voteOrder = jsonObject.optInt("voteOrder");
		voteType = jsonObject.optString("voteType");
		meetingName = jsonObject.optString("meetingName");
		singleSelect = jsonObject.optBoolean("singleSelect");
		voted = jsonObject.optBoolean("voted");
		// optString gives "" when "voteOptions" is missing, which makes the split below skip.
		voteOptions = jsonObject.optString("voteOptions");

		JSONArray jArray = jsonObject.optJSONArray("voteResult");
		// Returning here, before the split, means that without a "voteResult" array the option
		// lists stay empty even when voteOptions is set.
		if (jArray == null) {
			return;
		}
		if (voteOptions != null && !voteOptions.equalsIgnoreCase("")) {
			String[] temp = voteOptions.split(";");
			for (int i = 0; i < temp.length; i++) {
				// A pair without ":" makes temp2[1] throw ArrayIndexOutOfBoundsException, and a
				// non-integer number makes Integer.valueOf throw. Either one aborts the
				// constructor.
				String[] temp2 = temp[i].split(":");
				voteOptionsKeys.add(temp2[0]);
				voteOptionsValues.add(Integer.valueOf(temp2[1]));
			}
		}
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject json = jArray.getJSONObject(i);
			ItemInfo item = new ItemInfo();
			item.employeeId = json.optInt("employeeId");
			item.employeeName = json.optString("employeeName");
			item.result = json.optInt("result");
			item.imageUrl = json.optString("imageUrl");
			item.infoUrl = json.optString("infoUrl");
			item.image = json.optString("image");
			item.info = json.optString("info");
			// infoMd5 is filled from the "resumeMd5" key, not "infoMd5".
			item.infoMd5 = json.optString("resumeMd5");
			items.add(item);
		}
	}

	public static class ItemInfo implements Serializable {
		private static final long serialVersionUID = 2869827489944774973L;
		public int employeeId;
		public String employeeName;
		public int result;
		public String image;
		public String imageUrl;
		public String info;
		public String infoUrl;
		public String infoMd5;
	}
}
