package com.garvetro.socket.message.json.base;

/**
 * socket消息json传输体
 */
public interface SocMsgDataJson {
}
