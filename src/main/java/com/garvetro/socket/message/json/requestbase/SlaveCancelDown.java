/*
 * Empty serializable payload type with no fields beyond its serialVersionUID.
 */
package com.garvetro.socket.message.json.requestbase;

import java.io.Serializable;

public class SlaveCancelDown implements Serializable {
    private static final long serialVersionUID = 7056669137466341762L;
}
