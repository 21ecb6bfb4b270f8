/*
 * Parses an employee login reply and keeps the "name"-side data and the "token", reading from the
 * "data" object when it exists and from the top level otherwise.
 */
package com.garvetro.meeting.info;

import org.json.JSONObject;

/**
 * 员工信息
 * 
 */
public class EmployInfo extends DataInfo {
	private static final long serialVersionUID = -6250895786879548337L;
	private String token;

	public String sessionId = null;

	/**
	 * optString returns an empty string when "token" is absent, so getToken gives "" rather than
	 * null after parsing. sessionId is not set here.
	 */
	public EmployInfo(String message) throws Exception {
		super(message);
		JSONObject json = new JSONObject(message);
		if (json.optJSONObject("data") != null)
			json = json.optJSONObject("data");
		EmployeeData emp = new EmployeeData();
		emp.setEmployeeId(0);
		emp.setEmployeeName(json.optString("name"));
		setToken(json.optString("token"));
		emp.setEmployeePwd("");
		
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
