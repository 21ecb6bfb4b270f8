/*
 * Worker-thread task that loads vote JSON and keeps a copy for offline use. It reports to the
 * handler with the same offsets as the other loaders: +1001, +1011, +1021 and +20003. The source
 * depends on the URL kind. An HTTP URL with the web link offline and a non-empty vote id reads the
 * JsonStorer cache. Any other HTTP URL goes through HttpLoader, and an assets URL reads the
 * bundled file.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import alderio.common.helper.AssetsHelper;
import alderio.common.helper.HttpLoader;
import alderio.common.helper.MyStringHelper;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.R;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.DataInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.onekeydownload.JsonStorer;

public class GetVoteInfoRunnable implements Runnable {

    Context _context;
	Handler _handler;
	String _url;
	Class<?> _dataInfo;
	int _msg_base;
	String _voteId;

	public GetVoteInfoRunnable(String url, Context context,
							   Handler handler, Class<?> cls, int msg_base, String voteId) {
		_url = url;
		_context = context;
		_handler = handler;
		_dataInfo = cls;
		_msg_base = msg_base;
		_voteId = voteId;
	}

	@Override
	public void run() {
		_handler.sendEmptyMessage(_msg_base + 1001);
		String resut = null;
		try {
			// This branch must come first; otherwise an HTTP URL would always go to the network,
			// even when offline.
			if (MyStringHelper.isHttpURL(_url) && !AppConfig.getWebOnline()
					&& !TextUtils.isEmpty(_voteId)) {
				JsonStorer storer = new JsonStorer(_context);
				resut = storer.readJson(_voteId);
			} else if (MyStringHelper.isHttpURL(_url)) {
				HttpLoader loader = HttpLoader.getInstance(_context);
				// Attaches AppConfig.Employee_Data.sessionId as the session for this request.
				loader.setSessionID(AppConfig.Employee_Data.sessionId);
				resut = loader.loadAsString(_url);
			} else if (MyStringHelper.isAssetsURL(_url)) {
				AssetsHelper ah = new AssetsHelper(_context);
				resut = ah.readAsString(MyStringHelper.getAssetsFile(_url));
			}
			// 解析json
			OtherInfo other = new OtherInfo(resut);
			if (other.code.equals("0")) {
				DataInfo data = (DataInfo) _dataInfo.getDeclaredConstructor(
						String.class).newInstance(resut);
				BaseInfo baseData = new BaseInfo(data, other);

				Message msg = new Message();
				msg.what = _msg_base + 1011;
				msg.obj = baseData;
				_handler.sendMessage(msg);

				// Saved only after a "0" status, so the cache never takes a failed response; a
				// result that was itself read from the cache is written back under the same id.
				if (!TextUtils.isEmpty(_voteId)) {
					JsonStorer storer = new JsonStorer(_context);
					storer.saveJson(resut, _voteId);
				}
			} else {
				Message msg = new Message();
				msg.what = _msg_base + 1021;
				msg.obj = other;
				_handler.sendMessage(msg);
			}
		} catch (Exception ex) {

			if (_context == null || _handler == null)
				return;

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
