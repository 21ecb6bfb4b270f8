/*
 * Request entity holding only a meeting id, fixed at construction; there is no no-argument
 * constructor.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;

/**
 * 
 * @func:master 语音消息准备好，可以发送
 * 
 */
public class MasterVoiceReady extends RequestBaseEntity {

	private int meetingId;

	public MasterVoiceReady(int meetingId) {
		this.meetingId = meetingId;
	}
}
