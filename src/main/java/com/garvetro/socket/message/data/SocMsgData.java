package com.garvetro.socket.message.data;

/**
 * 
 * Socket详细消息数据对象通用接口
 *
 */
public interface SocMsgData {
	

}
