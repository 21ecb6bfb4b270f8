/*
 * Serializable class with no fields, so an instance carries nothing beyond its type.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 手持端状态下行数据对象.
 */
public class ClientStatusDown implements Serializable{

	private static final long serialVersionUID = 7720459303359441081L;

}
