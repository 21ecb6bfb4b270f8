/*
 * Combines a ServerCommandDown, a ServerCommandEcho held as up, and a numeric pushItemId into one
 * RequestBaseEntity subclass; the three are set independently, with no checks between them.
 */
package com.garvetro.socket.message.json;

import com.garvetro.socket.message.json.base.RequestBaseEntity;
import com.garvetro.socket.message.json.requestbase.ServerCommandDown;
import com.garvetro.socket.message.json.requestbase.ServerCommandEcho;

import java.io.Serializable;

public class ServerCommand extends RequestBaseEntity implements Serializable {
    private static final long serialVersionUID = 8197651630104148647L;

    private ServerCommandDown down;
    /**
     * A primitive long, so it reads 0 until setPushItemId is called, while the two payload fields
     * read null.
     */
    private long pushItemId;
    private ServerCommandEcho up;

    public ServerCommandDown getDown() {
        return down;
    }

    public void setDown(ServerCommandDown down) {
        this.down = down;
    }

    public ServerCommandEcho getUp() {
        return up;
    }

    public void setUp(ServerCommandEcho up) {
        this.up = up;
    }

    public long getPushItemId() {
        return pushItemId;
    }

    public void setPushItemId(long pushItemId) {
        this.pushItemId = pushItemId;
    }
}
