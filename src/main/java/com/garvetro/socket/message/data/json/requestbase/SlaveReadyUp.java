/*
 * Holds one boolean flag behind bean accessors.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 退手准备上行数据对象.
 */
public class SlaveReadyUp implements Serializable {

	private static final long serialVersionUID = 6473002150922713865L;

	/**
	 * False until setReady(true); by bean naming, the property is ready.
	 */
	private boolean isReady;

	public boolean isReady() {
		return isReady;
	}

	public void setReady(boolean isReady) {
		this.isReady = isReady;
	}
}
