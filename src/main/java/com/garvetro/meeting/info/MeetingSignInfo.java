/*
 * Read-only Gson result of a sign-in query: a status code string and a nested data object with the
 * sign-in time and sub-meeting name.
 */
package com.garvetro.meeting.info;

/**
 * 签到查询结果（Gson）：code "0"无需签到，"1"需要签到，"2"已签到；data{signInTime, subMeetingName}
 */
public class MeetingSignInfo {
	private String code;
	private DataBean data;

	public String getCode() {
		return code;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String signInTime;
		private String subMeetingName;

		public String getSignInTime() {
			return signInTime;
		}

		public String getSubMeetingName() {
			return subMeetingName;
		}
	}
}
