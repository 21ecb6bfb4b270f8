/*
 * Worker-thread task that asks the meeting URL for meetings tied to this device's ID, with
 * pageType=0, and posts the parsed BaseInfo<MeetingInfo> to the handler. Start, success and
 * failure use the fixed codes 44010, 44020 and 44030. Only the exception path uses _msg_base, with
 * +20003 and a localized message.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import alderio.common.helper.HttpLoader;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.MeetingInfo;

/**
 * 加入会议线程
 */
public class CheckJoinMeetingRunnable implements Runnable {

	Context _context;
	Handler mHandler;
	int _msg_base;

	public CheckJoinMeetingRunnable(Context context,
									   Handler handler,  int msg_base) {
		_context = context;
		mHandler = handler;
		_msg_base = msg_base;
	}
	
	@Override
	public void run() {
		String resut = null;
		try {
			mHandler.sendEmptyMessage(44010);// MSG_LOAD_START
			// 加载FromWeb
			String url = AppConfig.getUrlMeeting() + "?useMac=" + AppConfig.DEVICE_ID
					+ "&pageType=0";
			resut = HttpLoader.getInstance(_context).loadAsString(url);

			// 解析json
			BaseInfo<MeetingInfo> baseData = new BaseInfo<>(resut, MeetingInfo.class);
			// Any status other than "0" sends only baseData.other, so the receiver gets the status
			// part without data.
			if (baseData.other.code.equals("0")) {
				Message msg = new Message();
				msg.what = 44020;// MSG_LOAD_FINISHED
				msg.obj = baseData;
				mHandler.sendMessage(msg);
				
			} else {
				Message msg = new Message();
				msg.what = 44030;// MSG_LOAD_FAILED
				msg.obj = baseData.other;
				mHandler.sendMessage(msg);
			}
		} catch (Exception ex) {
			if (_context == null || mHandler == null)
				return;

			String strMsg = "";
			// An empty resut means the request failed before returning text; otherwise the text
			// could not be parsed.
			if (TextUtils.isEmpty(resut) && _context != null)
				strMsg = _context.getString(R.string.alarm_load_data_failed);
			else {
				if (_context != null)
					strMsg = _context.getString(R.string.error_json_parser);
			}

			Message msg = new Message();
			msg.what = _msg_base + 20003;
			msg.obj = strMsg;
			mHandler.sendMessage(msg);
		}

	}

}
