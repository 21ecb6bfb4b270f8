/*
 * Serializable marker class with no fields; an instance holds no data of its own.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 退后强制取消下行数据对象.
 */
public class SlaveCancelDown implements Serializable {

	private static final long serialVersionUID = 7056669137466341762L;

}
