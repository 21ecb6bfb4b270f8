/*
 * Marker type with no methods, accepted by the client's write queue.
 */
package com.garvetro.socket.message;

public interface SocMsgData {}
