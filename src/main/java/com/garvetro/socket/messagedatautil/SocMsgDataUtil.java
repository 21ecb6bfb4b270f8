/*
 * Converts between message payload objects and SocMsgDataImpl envelopes that carry a class name, a
 * DataType code and the payload's JSON. The object overload picks both the class and the code by
 * instanceof, while the int overload picks only the class name from a given code.
 * toSocMsgDataJObect reads an envelope back, loads the named class and lets Gson rebuild the
 * payload. A new payload type needs a branch in the instanceof chain and a case in the switch,
 * both using the same DataType constant.
 */
package com.garvetro.socket.messagedatautil;

import com.garvetro.socket.exception.SocMsgDataJObjectException;
import com.garvetro.socket.message.data.SocMsgDataImpl;
import com.garvetro.socket.message.data.json.AppError;
import com.garvetro.socket.message.data.json.ClientStatus;
import com.garvetro.socket.message.data.json.MasterCancel;
import com.garvetro.socket.message.data.json.MasterPrepare;
import com.garvetro.socket.message.data.json.MasterReadyScreen;
import com.garvetro.socket.message.data.json.MasterReadyScreenCancel;
import com.garvetro.socket.message.data.json.MasterRegister;
import com.garvetro.socket.message.data.json.MasterScreen;
import com.garvetro.socket.message.data.json.MasterVoiceCancel;
import com.garvetro.socket.message.data.json.MasterVoiceData;
import com.garvetro.socket.message.data.json.MasterVoiceReady;
import com.garvetro.socket.message.data.json.PadParam;
import com.garvetro.socket.message.data.json.ServerBroadCast;
import com.garvetro.socket.message.data.json.ServerCommand;
import com.garvetro.socket.message.data.json.SlaveCancel;
import com.garvetro.socket.message.data.json.SlaveReady;
import com.garvetro.socket.message.data.json.WebCmds;
import com.garvetro.socket.message.data.json.base.SocMsgDataJson;
import com.google.gson.Gson;

/**
 * 自定义的json实体转换.
 */
public class SocMsgDataUtil {

	/**
	 * 用于Json与Java Bean之间的相互转换.
	 */
	private static Gson gson = new Gson();

	/**
	 * 转换为统一封装的SocMsgDataImpl对象.
	 * 
	 * @param socMsgDataJson
	 *            定义的业务类
	 * @return
	 * @throws SocMsgDataJObjectException
	 */
	public static SocMsgDataImpl toSocMsgData(SocMsgDataJson socMsgDataJson)
			throws SocMsgDataJObjectException {

		SocMsgDataImpl socketMsgData = new SocMsgDataImpl();

		// Gson uses the object's runtime class here, so subclass fields are included even though
		// the parameter is typed as the interface.
		String json = gson.toJson(socMsgDataJson);// 转换成json字符串 

		String fClassName = null;
		// Every branch below overwrites this or throws, so APP_ERROR survives only when the object
		// really is an AppError.
		int type = DataType.APP_ERROR;// 若果未设定类型时,先设定为异常类型.
		// The first matching instanceof wins; if one listed class extended another, the subclass
		// would have to be tested first to get its own code.
		if (socMsgDataJson instanceof AppError) {
			fClassName = AppError.class.getName();
			type = DataType.APP_ERROR;

		}
		else if (socMsgDataJson instanceof PadParam) {
			fClassName = PadParam.class.getName();
			type = DataType.PAD_PARAM;
			
		} 
		else if (socMsgDataJson instanceof MasterRegister) {
			fClassName = MasterRegister.class.getName();
			type = DataType.MASTER_REGISTER;
			
		} else if (socMsgDataJson instanceof MasterPrepare) {
			fClassName = MasterPrepare.class.getName();
			type = DataType.MASTER_PREPARE;
			
			//MASTER_READY_SCREEN
		} else if (socMsgDataJson instanceof MasterReadyScreen) {
			fClassName = MasterReadyScreen.class.getName();
			type = DataType.MASTER_READY_SCREEN;
			
			//MASTER_READY_SCREEN_CANCEL
		} else if (socMsgDataJson instanceof MasterReadyScreenCancel) {
			fClassName = MasterReadyScreenCancel.class.getName();
			type = DataType.MASTER_READY_SCREEN_CANCEL;
			
			
			//MASTER_VOICE_CANCEL
		} else if (socMsgDataJson instanceof MasterVoiceCancel) {
			fClassName = MasterVoiceCancel.class.getName();
			type = DataType.MASTER_VOICE_CANCEL;
			
		}
		else if (socMsgDataJson instanceof MasterVoiceReady) {
			fClassName = MasterVoiceReady.class.getName();
			type = DataType.MASTER_VOICE_READY;
			
		}
		else if (socMsgDataJson instanceof MasterVoiceData) {
			fClassName = MasterVoiceData.class.getName();
			type = DataType.MASTER_VOICE_DATA;
			
		}
		else if (socMsgDataJson instanceof MasterScreen) {
			fClassName = MasterScreen.class.getName();
			type = DataType.MASTER_SCREEN;
			
		} else if (socMsgDataJson instanceof MasterCancel) {
			fClassName = MasterCancel.class.getName();
			type = DataType.MASTER_CANCEL;
			
		}  
		
		else if (socMsgDataJson instanceof SlaveReady) {
			fClassName = SlaveReady.class.getName();
			type = DataType.SLAVE_READY;
			
		}
		else if (socMsgDataJson instanceof SlaveCancel) {
			fClassName = SlaveCancel.class.getName();
			type = DataType.SLAVE_CANCEL;
			
		} else if (socMsgDataJson instanceof ClientStatus) {
			fClassName = ClientStatus.class.getName();
			type = DataType.CLIENT_STATUS;
			
		}  else if (socMsgDataJson instanceof ServerBroadCast) {
			fClassName = ServerBroadCast.class.getName();
			type = DataType.SERVER_BROAD_CAST;
			
		} else if (socMsgDataJson instanceof ServerCommand) {
			fClassName = ServerCommand.class.getName();
			type = DataType.SERVER_COMMAND;
			
		} 
		
		else if (socMsgDataJson instanceof WebCmds) {
			fClassName = WebCmds.class.getName();
			type = DataType.WEB_CMDS;
			
		} else {

			// Also reached for null, because instanceof is false for null; by then Gson has
			// already produced the string "null".
			throw new SocMsgDataJObjectException();
		}

		socketMsgData.setClassName(fClassName);
		socketMsgData.setType(type);
		socketMsgData.setJson(json);

		return socketMsgData;
	}

	/**
	 * 将型号是type的json转换为socMsgData对象, 服务器端传回的是无Class类的,需要客户端自己注入
	 * 
	 * 
	 * @param type
	 * @param json
	 * @return
	 * @throws SocMsgDataJObjectException
	 */
	public static SocMsgDataImpl toSocMsgData(int type, String json)
			throws SocMsgDataJObjectException {
		SocMsgDataImpl socketMsgData = new SocMsgDataImpl();

		String fClassName = null;

		// Covers fewer codes than the instanceof chain: the ready-screen, ready-screen-cancel,
		// three voice codes and MASTER_RECONNECT fall to default and throw.
		switch (type) {
		// Example: type -9998 (PAD_PARAM) gives PadParam's class name; the json argument is stored
		// untouched, neither parsed nor checked against that class.
		case DataType.PAD_PARAM:
			fClassName = PadParam.class.getName();
			break;
		case DataType.CLIENT_STATUS:
			fClassName = ClientStatus.class.getName();
			break;
		case DataType.APP_ERROR:
			fClassName = AppError.class.getName();
			break;
		case DataType.MASTER_REGISTER:
			fClassName = MasterRegister.class.getName();
			break;
		case DataType.MASTER_PREPARE:
			fClassName = MasterPrepare.class.getName();
			break;
		case DataType.MASTER_SCREEN:
			fClassName = MasterScreen.class.getName();
			break;
		case DataType.MASTER_CANCEL:
			fClassName = MasterCancel.class.getName();
			break;
		case DataType.SLAVE_READY:
			fClassName = SlaveReady.class.getName();
			break;
		case DataType.SLAVE_CANCEL:
			fClassName = SlaveCancel.class.getName();
			break;
		case DataType.SERVER_BROAD_CAST:
			fClassName = ServerBroadCast.class.getName();
			break;
		case DataType.SERVER_COMMAND:
			fClassName = ServerCommand.class.getName();
			break;
		case DataType.WEB_CMDS:
			fClassName = WebCmds.class.getName();
			break;
		default:
			// Unknown codes throw, so no envelope is ever built with a null class name.
			throw new SocMsgDataJObjectException();
		}

		socketMsgData.setClassName(fClassName);
		socketMsgData.setType(type);
		socketMsgData.setJson(json);

		return socketMsgData;
	}

	/**
	 * 把一个包含类名的json字符串解析为对应的SocMsgDataJson对象, 编程者需要判断之后强制自行向下转型.
	 * 解析失败时返回null.
	 * 
	 * @param json
	 * @return
	 */
	public static SocMsgDataJson toSocMsgDataJObect(String json) {

		SocMsgDataJson socMsgDataJson = null;
		try {
			// Parses the outer envelope; if Gson returns null for null or empty input, the next
			// line throws and the method returns null.
			SocMsgDataImpl socket_Msg_Data = toSocMsgData(json);
			String className = socket_Msg_Data.getClassName();
			String jsonDatas = socket_Msg_Data.getJson();

			// initialize=false loads the class without running its static initializers. asSubclass
			// throws ClassCastException when the named class does not implement SocMsgDataJson,
			// and the catch turns that into a null result.
			Class<? extends SocMsgDataJson> cls = Class.forName(className,
					false, SocMsgDataUtil.class.getClassLoader()).asSubclass(
					SocMsgDataJson.class);
			// The payload is parsed in a separate second step, against the class named in the
			// envelope rather than its type code.
			socMsgDataJson = (SocMsgDataJson) gson.fromJson(jsonDatas, cls);

		} catch (Exception e) {
			// Every failure, including unknown class names and malformed JSON, is only printed;
			// callers see just a null return.
			e.printStackTrace();
		}
		return socMsgDataJson;
	}

	/**
	 * 将json字符串[包含有 className]转换为SocMsgData对象.
	 * 
	 * @param json
	 * @return
	 */
	public static SocMsgDataImpl toSocMsgData(String json) {
		// Maps the whole envelope string onto SocMsgDataImpl; a field missing from the JSON keeps
		// its default instead of raising an error.
		return gson.fromJson(json, SocMsgDataImpl.class);
	}
}
