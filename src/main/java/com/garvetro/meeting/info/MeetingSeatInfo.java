/*
 * Read-only seat record filled by Gson in SeatActivity: pixel offsets on the plan's original
 * image, the person's name and a signed-in flag.
 */
package com.garvetro.meeting.info;

/**
 * 座位图上的一个人员：在背景图上的位置、姓名、是否已签到
 */
public class MeetingSeatInfo {
	private int offsetX;
	private int offsetY;
	private String employeeName;
	private boolean isSigned;

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public String getEmployeeName() {
		return employeeName;
	}

	public boolean isIsSigned() {
		return isSigned;
	}
}
