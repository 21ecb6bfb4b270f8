/*
 * Serializable pair of two strings, mac and msgstr, with plain accessors; WebCmdsUp carries a list
 * of these.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

public class WebCmd implements Serializable {

	private static final long serialVersionUID = -3899876044739961760L;

	private String mac;
	private String msgstr;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMsgstr() {
		return msgstr;
	}

	public void setMsgstr(String msgstr) {
		this.msgstr = msgstr;
	}

}
