/*
 * Status block of a server reply, made of a code, message, time, current page and three navigation
 * strings, either built empty or parsed from JSON. UploadAuthStateRunnable treats code "0" as
 * success.
 */
package alderio.common.info;

import java.io.Serializable;

import org.json.JSONObject;

public class OtherInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Empty defaults: every string is "" and currpage is 1, the same fallbacks the JSON
	 * constructor uses for missing keys.
	 */
	public OtherInfo() {
		code = "";
		message = "";
		time = "";
		currpage = 1;
		next = "";
		forward = "";
		refresh = "";
	}

	public OtherInfo(final String json) throws Exception {
		JSONObject root_json = new JSONObject(json);
		// Reads the block nested or at top level, so {"other":{"code":"0"}} and {"code":"0"} both
		// give code "0". If "other" is missing or not an object, the top-level keys are used.
		if (root_json.optJSONObject("other") != null) {
			root_json = root_json.optJSONObject("other");
		}
		this.code = root_json.optString("code", "");
		this.message = root_json.optString("message", "");
		this.time = root_json.optString("time", "");
		this.currpage = root_json.optInt("currpage", 1);
		this.next = root_json.optString("next", "");
		this.forward = root_json.optString("forward", "");
		this.refresh = root_json.optString("refresh", "");
	}

	public String code;
	public String message;
	public String time;
	public int currpage;
	public String next;
	public String forward;
	public String refresh;

}
