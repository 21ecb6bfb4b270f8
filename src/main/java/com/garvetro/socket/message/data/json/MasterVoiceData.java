/*
 * Declares no fields, so a serialized instance holds only the error inherited from
 * RequestBaseEntity.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;

import java.io.Serializable;

/**
 * 
 * @func:主手发送语音数据
 * 
 */
public class MasterVoiceData extends RequestBaseEntity implements Serializable {

	private static final long serialVersionUID = 5581094712640364217L;

}
