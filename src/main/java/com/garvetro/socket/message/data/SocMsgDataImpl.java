package com.garvetro.socket.message.data;

import java.io.Serializable;

/**
 * The wrapper every JSON frame carries: the class name and type of the message, and the message
 * itself as a JSON string.
 */
public class SocMsgDataImpl implements SocMsgData, Serializable {

	/**
	 * Keep this value fixed, or SocMsgDataImpl objects serialized earlier no longer deserialize.
	 */
	private static final long serialVersionUID = -1904566135427380263L;

	private String className;
	private int type;
	/**
	 * The message travels as a JSON string inside the JSON frame, so it is decoded a second time.
	 */
	private String json;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
