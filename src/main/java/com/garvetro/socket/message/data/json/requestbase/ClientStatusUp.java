package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * from 手持端状态上行数据对象: one of the ClientStatus string codes.
 */
public class ClientStatusUp implements Serializable {

	private static final long serialVersionUID = -5418990870212932166L;

	/**
	 * The code is kept as a string, so compare it with equals, not ==.
	 */
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
