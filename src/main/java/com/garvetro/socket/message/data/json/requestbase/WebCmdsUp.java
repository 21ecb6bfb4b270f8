/*
 * Serializable wrapper around a list of WebCmd; the getter and setter hand over the same list
 * reference without copying it.
 */
package com.garvetro.socket.message.data.json.requestbase;

import java.io.Serializable;
import java.util.List;

public class WebCmdsUp implements Serializable{
	private static final long serialVersionUID = 8406994029278284147L;

	private List<WebCmd> cmds;

	public List<WebCmd> getCmds() {
		return cmds;
	}

	public void setCmds(List<WebCmd> cmds) {
		this.cmds = cmds;
	}
	
}
