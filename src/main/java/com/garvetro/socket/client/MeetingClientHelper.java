/*
 * Builds and sends the client's outgoing messages and dispatches incoming ones. The register
 * methods each fill a PadParamUp with a MAC and version, wrap it in a PadParam and write it via
 * the inherited writeObject; sendDownloadCommand writes a ServerBroadCast instead. processMsg
 * parses an incoming JSON envelope into SocMsgDataImpl and routes its inner json string by type to
 * a logging method.
 */
package com.garvetro.socket.client;

import com.garvetro.socket.BaseNettyHelper;
import com.garvetro.socket.exception.SocMsgDataJObjectException;
import com.garvetro.socket.message.data.SocMsgDataImpl;
import com.garvetro.socket.message.data.json.PadParam;
import com.garvetro.socket.message.data.json.ServerBroadCast;
import com.garvetro.socket.message.data.json.requestbase.PadParamUp;
import com.garvetro.socket.messagedatautil.DataType;
import com.garvetro.util.CommUtil;
import com.google.gson.Gson;
import org.apache.log4j.Logger;
import org.jboss.netty.channel.ChannelHandlerContext;

import java.io.UnsupportedEncodingException;

public class MeetingClientHelper extends BaseNettyHelper {

	private static final Logger logger = Logger
			.getLogger(MeetingClientHelper.class.getSimpleName());
	/**
	 * One Gson per helper, used only to parse incoming envelopes.
	 */
	private Gson gson = new Gson();

	public MeetingClientHelper() {
		super();
	}

	public void sendDownloadCommand(ChannelHandlerContext ctx)
			throws SocMsgDataJObjectException, UnsupportedEncodingException {
		ServerBroadCast sbc = new ServerBroadCast();
		sbc.setBroadCastMsg("downloadCmd");
		this.writeObject(ctx.getChannel(), sbc);
		System.out.println("Sended broadcast cmd ! ");
	}

	public void padOnlineRegister(ChannelHandlerContext ctx)
			throws SocMsgDataJObjectException, UnsupportedEncodingException {
		logger.info("padOnlineRegister");
		PadParamUp ppu = new PadParamUp();
		// The MAC value is the only difference between padOnlineRegister, padOnlineRegister2 and
		// padOnlineRegister3.
		ppu.setMac("40404040");
		ppu.setVcode(4);
		ppu.setVname("4.0.0");
		PadParam pp = new PadParam();
		pp.setParamUp(ppu);
		this.writeObject(ctx.getChannel(), pp);
	}

	public void padOnlineRegister2(ChannelHandlerContext ctx)
			throws SocMsgDataJObjectException, UnsupportedEncodingException {
		PadParamUp ppu = new PadParamUp();
		ppu.setMac("50505050");
		ppu.setVcode(4);
		ppu.setVname("4.0.0");
		PadParam pp = new PadParam();
		pp.setParamUp(ppu);
		this.writeObject(ctx.getChannel(), pp);
	}

	public void padOnlineRegister3(ChannelHandlerContext ctx)
			throws SocMsgDataJObjectException, UnsupportedEncodingException {
		PadParamUp ppu = new PadParamUp();
		ppu.setMac("60606060");
		ppu.setVcode(4);
		ppu.setVname("4.0.0");
		PadParam pp = new PadParam();
		pp.setParamUp(ppu);
		this.writeObject(ctx.getChannel(), pp);
	}

	public void padOnlineRegisterUuid(ChannelHandlerContext ctx)
			throws SocMsgDataJObjectException, UnsupportedEncodingException{
		PadParamUp ppu = new PadParamUp();
		// Uses CommUtil.getUUID for the MAC and a different version pair (9 and 9.9.9) than the
		// fixed-MAC methods.
		ppu.setMac(CommUtil.getUUID());
		ppu.setVcode(9);
		ppu.setVname("9.9.9");
		PadParam pp = new PadParam();
		pp.setParamUp(ppu);
		this.writeObject(ctx.getChannel(), pp);
	}

	public void processMsg(ChannelHandlerContext ctx, String msg) {
		
		// Malformed JSON throws from fromJson; the exception reaches the calling handler's
		// exceptionCaught, which closes the channel.
		SocMsgDataImpl smd = gson.fromJson(msg, SocMsgDataImpl.class);
		int type = smd.getType();
		String json = smd.getJson();
		// Types without a case are ignored; e.g. a SERVER_BROAD_CAST envelope logs its inner json
		// through downloadBroadcast, while any other type value falls through the switch.
		switch (type) {
		case DataType.APP_ERROR:
			appError();
			break;
		case DataType.PAD_PARAM:
			 s2cPadParam(json);
			break;
		case DataType.MASTER_SCREEN:

			s2cMasterScreen(json);
			break;
		case DataType.SERVER_BROAD_CAST:
			downloadBroadcast(json);
			break;
		}
	}

	private void appError() {
		logger.info("rec appError!");
	}

	private void downloadBroadcast(String msg) {
		logger.info(" Received DownloadBroadcast ! " + msg);
	}

	private void s2cMasterScreen(String msg) {
		logger.info("rec: s2cMasterScreen ! " + msg);
	}

	private void s2cPadParam(String msg) {
		logger.info("rec: s2cPadParam !" + msg);
	}

}
