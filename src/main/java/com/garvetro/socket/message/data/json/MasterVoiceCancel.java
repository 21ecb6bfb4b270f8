/*
 * Request entity holding only a meeting id, fixed at construction because no getter or setter
 * exists.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;

/**
 * 
 * @func:master 取消语音消息
 * 
 */
public class MasterVoiceCancel extends RequestBaseEntity {

	private int meetingId;

	public MasterVoiceCancel(int meetingId) {
		this.meetingId = meetingId;
	}

}
