/*
 * Adds nothing to RequestBaseEntity but a fixed serialVersionUID, which keeps Java serialization
 * of this class stable.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;

import java.io.Serializable;

/**
 * 
 * @func:主手发送直播doc属性，doc状态是刚准备要开始直播。
 * 
 */
public class MasterReadyScreen extends RequestBaseEntity implements Serializable {

	private static final long serialVersionUID = 7315470412915268151L;

}
