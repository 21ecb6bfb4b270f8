/*
 * Carries a WebCmdsDown and a WebCmdsUp payload on a RequestBaseEntity; the up side holds the list
 * of WebCmd results defined in WebCmdsUp, and both fields stay null until set.
 */
package com.garvetro.socket.message.json;

import com.garvetro.socket.message.json.base.RequestBaseEntity;
import com.garvetro.socket.message.json.requestbase.WebCmdsDown;
import com.garvetro.socket.message.json.requestbase.WebCmdsUp;

import java.io.Serializable;

public class WebCmds extends RequestBaseEntity implements Serializable {
    private static final long serialVersionUID = 3317075475997436291L;
    private WebCmdsDown down;
    private WebCmdsUp up;

    public WebCmdsDown getDown() {
        return down;
    }

    public void setDown(WebCmdsDown down) {
        this.down = down;
    }

    public WebCmdsUp getUp() {
        return up;
    }

    public void setUp(WebCmdsUp up) {
        this.up = up;
    }

}
