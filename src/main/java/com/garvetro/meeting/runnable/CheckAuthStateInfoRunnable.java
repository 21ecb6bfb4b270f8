/*
 * Worker-thread task that fetches JSON from _url and reports to _handler with codes offset from
 * _msg_base. It sends +1001 before loading, and +1011 with a BaseInfo when the status code is "0".
 * Any other status sends +1021 with the OtherInfo, and any exception sends +20003 with a localized
 * message. The data object is built by reflection from the class passed in.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import alderio.common.helper.HttpLoader;

import com.garvetro.meeting.R;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.DataInfo;
import com.garvetro.meeting.info.OtherInfo;

public class CheckAuthStateInfoRunnable implements Runnable {
	@SuppressWarnings("unused")
	private static final String TAG = "CheckAuthStateInfoRunnable";

	Context _context;
	Handler _handler;
	String _url;
	Class<?> _dataInfo;
	int _msg_base;

	public CheckAuthStateInfoRunnable(String url, Context context,
									  Handler handler, Class<?> cls, int msg_base) {
		_url = url;
		_context = context;
		_handler = handler;
		_dataInfo = cls;
		_msg_base = msg_base;
	}

	@Override
	public void run() {
		_handler.sendEmptyMessage(_msg_base + 1001);
		String resut = null;
		try {
			// 加载FromWeb
			resut = HttpLoader.getInstance(_context).loadAsString(_url);

			// 解析json
			OtherInfo other = new OtherInfo(resut);
			if (other.code.equals("0")) {
				// cls needs a constructor taking one String; if it lacks one or that constructor
				// throws, the catch reports a parse error, since resut is already set.
				DataInfo data = (DataInfo) _dataInfo.getDeclaredConstructor(
						String.class).newInstance(resut);
				BaseInfo baseData = new BaseInfo(data, other);
				Message msg = new Message();
				msg.what = _msg_base + 1011;
				msg.obj = baseData;
				_handler.sendMessage(msg);

			} else {
				Message msg = new Message();
				msg.what = _msg_base + 1021;
				msg.obj = other;
				_handler.sendMessage(msg);
			}
		} catch (Exception ex) {

			if (_context == null || _handler == null)
				return;

			// A null or empty resut means the download itself failed; otherwise the text arrived
			// but could not be parsed.
			String strMsg = "";
			if (TextUtils.isEmpty(resut) && _context != null)
				strMsg = _context.getString(R.string.alarm_load_data_failed);
			else {
				if (_context != null)
					strMsg = _context.getString(R.string.error_json_parser);
			}

			Message msg = new Message();
			msg.what = _msg_base + 20003;
			msg.obj = strMsg;
			_handler.sendMessage(msg);
		}

	}

}
