/*
 * Carries a client status message as a pair of payload objects, one ClientStatusDown and one
 * ClientStatusUp, on top of the fields inherited from RequestBaseEntity, together with eight
 * string constants that name status events. Both payloads stay null until their setters are
 * called.
 */
package com.garvetro.socket.message.json;

import com.garvetro.socket.message.json.base.RequestBaseEntity;
import com.garvetro.socket.message.json.requestbase.ClientStatusDown;
import com.garvetro.socket.message.json.requestbase.ClientStatusUp;

import java.io.Serializable;

public class ClientStatus extends RequestBaseEntity implements Serializable {
    private static final long serialVersionUID = -93079368911641493L;
    /**
     * The constants are Strings, so code that compares a received value against them must use
     * equals rather than ==.
     */
    public static final String ONLINE = "ONLINE";
    public static final String OFFLINE = "OFFLINE";
    public static final String MASTER_REGISTER = "MASTER_REGISTER";
    public static final String SLAVE_READY = "SLAVE_READY";
    public static final String MASTER_SCREEN = "MASTER_SCREEN";
    public static final String SLAVE_SCREEN = "SLAVE_SCREEN";
    public static final String MASTER_CANCEL = "MASTER_CANCEL";
    public static final String SLAVE_CANCEL = "SLAVE_CANCEL";

    private ClientStatusDown down;
    private ClientStatusUp up;

    public ClientStatusDown getDown() {
        return this.down;
    }

    public void setDown(ClientStatusDown down) {
        this.down = down;
    }

    public ClientStatusUp getUp() {
        return this.up;
    }

    public void setUp(ClientStatusUp up) {
        this.up = up;
    }

}
