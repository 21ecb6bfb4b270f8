package com.garvetro.socket.message.data.json.base;

/**
 * SocMsgData为了转Json的Object接口
 */
public interface SocMsgDataJson {

}
