/*
 * Declares no fields, so it carries no data beyond its class.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 退手准备下行数据对象.
 */
public class SlaveReadyDown implements Serializable {

	private static final long serialVersionUID = -4745223016317802235L;

}
