/*
 * Empty serializable payload with no fields; it carries only its type.
 */
package com.garvetro.socket.message.json.requestbase;

import java.io.Serializable;

public class ClientStatusDown implements Serializable {
    private static final long serialVersionUID = 7720459303359441081L;
}
