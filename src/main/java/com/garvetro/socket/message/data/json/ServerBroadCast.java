package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;

import java.io.Serializable;

/**
 * 服务器广播指令: a command for every pad, or for the pads of groupId (0 = all groups), from the
 * start-th of them, length of them (0 = all).
 */
public class ServerBroadCast extends RequestBaseEntity implements Serializable {

	private static final long serialVersionUID = -2101593262389620443L;

	private String broadCastMsg;
	/**
	 * 0 addresses every group, not a group whose id is 0.
	 */
	private int groupId;
	private int start;
	/**
	 * Length 0 takes every pad from start onward, not none of them.
	 */
	private int length;

	public String getBroadCastMsg() {
		return broadCastMsg;
	}

	public void setBroadCastMsg(String broadCastMsg) {
		this.broadCastMsg = broadCastMsg;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
