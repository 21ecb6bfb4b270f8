/*
 * Holds three pad values through plain getters and setters, with no checks on what is set.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;

/**
 * 平板参数上行数据对象: the pad's MAC and app version, sent on every connect.
 */
public class PadParamUp implements Serializable {

	private static final long serialVersionUID = -8200946227342166583L;

	private String mac;
	private String vname;
	/**
	 * An int, so it reads 0 until set, while mac and vname stay null.
	 */
	private int vcode;

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public int getVcode() {
		return vcode;
	}

	public void setVcode(int vcode) {
		this.vcode = vcode;
	}
}
