/*
 * Integer codes that tag each message's type, split into up-link codes (mostly negative, -9986 to
 * -9999) and down-link codes (9998, 9999). Every value differs, which SocMsgDataUtil's switch
 * relies on, since duplicate case labels will not compile.
 */
package com.garvetro.socket.messagedatautil;

import java.io.Serializable;

/**
 * 在这里定义通信的Type类型.
 * 
 * <p/>
 * 其必须唯一,客户端与服务器端必须一样.
 */
public class DataType implements Serializable{

	private static final long serialVersionUID = -6760388402694790397L;

	//----------------------上行-----------------------------
	
	
	public static final int PAD_PARAM = -9998;//平板参数返回
	
	/**
	 * Positive like the down-link codes, and distinct from MASTER_PREPARE at -9997 only by its
	 * sign.
	 */
	public static final int CLIENT_STATUS = 9997;//客户端状态返回
	
	public static final int APP_ERROR = -9999;//客户端发生异常错误状态信息.
	
	
	public static final int MASTER_REGISTER = -9996;//主手注册
	public static final int MASTER_PREPARE = -9997;//主手准备
	public static final int MASTER_READY_SCREEN = -9990; //主手发送直播doc属性，doc状态是刚准备要开始直播。
	public static final int MASTER_READY_SCREEN_CANCEL = -9989; //主手发送直播取消，表示Doc直播不开始或终止。
	public static final int MASTER_SCREEN = -9993; //主手Doc内容控制状态信息,如翻页，其它客户端可以监听此情况.
	public static final int MASTER_CANCEL = -9994;//主手主动取消.

	public static final int MASTER_VOICE_READY = -9988; //主手发送语音详细信息，准备开始传输.
	public static final int MASTER_VOICE_DATA = -9987; //主手发送语音数据byte[]
	public static final int MASTER_VOICE_CANCEL = -9986; //主手发送语音传输停止
    
	/**
	 * SocMsgDataUtil maps no class to this code, so toSocMsgData(int, String) throws for it.
	 */
	public static final int MASTER_RECONNECT = -9995;//意外掉线与异常退出,但希望保存之前的连接信息.

	public static final int SLAVE_READY = -9992; //退手准备
	public static final int SLAVE_CANCEL = -9991;//退手主动取消.
	
	public static final int WEB_CMDS = 9996;
	
	//----------------------下行-----------------------------
	
	public static final int SERVER_COMMAND = 9998;//服务器指令返回
	
	public static final int SERVER_BROAD_CAST = 9999;//服务器广播指令返回.
	
}
