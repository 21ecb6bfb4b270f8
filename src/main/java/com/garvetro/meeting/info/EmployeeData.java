/*
 * Holds the logged-in employee's id, name and password, written here only through setters, plus a
 * public sessionId field.
 */
package com.garvetro.meeting.info;

/**
 * 当前登录人员
 */
public class EmployeeData {
	private int employeeId;
	private String employeeName;
	private String employeePwd;
	public String sessionId;

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	public void setEmployeePwd(String employeePwd) {
		this.employeePwd = employeePwd;
	}
}
