/*
 * Parses a single vote's details from "data" or the top level. It reads the same header fields as
 * VoteSelectedItemInfo plus an integer "voteResult". voteOptions is kept as the raw string and is
 * not split into keys and values.
 */
package com.garvetro.meeting.info;

import org.json.JSONObject;

public class VoteThingsInfo extends DataInfo {
	private static final long serialVersionUID = 1L;

	public int voteId;
	public String voteTitle;
	public String status;
	public String description;
	public int voteOrder; // 排列顺序
	public String voteType; // 投票类型
	public String meetingName;
	/**
	 * Boxed Boolean; the constructor always assigns it from optBoolean, so after parsing it is
	 * never null.
	 */
	public Boolean singleSelect;
	public boolean voted = false;
	public String voteOptions;
	public int voteResult;

	public VoteThingsInfo(String message) throws Exception {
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
		voteOptions = jsonObject.optString("voteOptions");
		// optInt yields 0 when "voteResult" is missing or not numeric.
		voteResult = jsonObject.optInt("voteResult");
	}
}
