/*
 * Declares no fields of its own, so an instance holds only the error inherited from
 * RequestBaseEntity.
 */
package com.garvetro.socket.message.data.json;

import com.garvetro.socket.message.data.json.base.RequestBaseEntity;

import java.io.Serializable;

/**
 * 
 * @func:主手发送直播取消，表示Doc直播不开始或终止。
 * 
 */
public class MasterReadyScreenCancel extends RequestBaseEntity implements Serializable {

	private static final long serialVersionUID = -2664098723171509230L;

}
