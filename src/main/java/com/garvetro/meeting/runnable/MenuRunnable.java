/*
 * Loads JSON for a screen on a worker thread and reports the outcome to a Handler using message
 * codes offset by _msg_base. The JSON comes from the folder cache when the app is offline, from
 * HTTP for web URLs, or from assets for local URLs. It is checked through OtherInfo's code, and on
 * success it is parsed into the given DataInfo class. A successful result is also cached for the
 * folder.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.DataInfo;
import com.garvetro.meeting.info.OtherInfo;
import com.garvetro.meeting.onekeydownload.JsonStorer;
import alderio.common.helper.AssetsHelper;
import com.test.HttpLoader;
import com.test.StringUtils;

public class MenuRunnable implements Runnable {
	String _url;
	Context _context;
	Handler _handler;
	Class<?> _dataInfo;
	int _msg_base;
	String _folderId;

	public MenuRunnable(String url, Context ctx, Handler h, Class<?> dataInfo, int msg_base, String folderId) {
		_handler = h;
		_context = ctx;
		_url = url;
		_dataInfo = dataInfo;
		_msg_base = msg_base;
		_folderId = folderId;
	}

	@Override
	public void run() {
		// Sends 1001 + base before any loading starts, so the handler can show progress first.
		_handler.sendEmptyMessage(1001 + _msg_base);
		String result=null;
		try {
			// The offline cache is read only for HTTP URLs that have a folder ID. Any other URL
			// while offline falls through to the network or asset branches.
			if (StringUtils.isHttpUrl(_url) && !AppConfig.getWebOnline() && !TextUtils.isEmpty(_folderId)) {
				result = new JsonStorer(_context).readJson(_folderId);
			} else if (StringUtils.isHttpUrl(_url)) {
				result = HttpLoader.getInstance(_context).downloadString(_url);
			} else if (StringUtils.isLocalUrl(_url)) {
				AssetsHelper dataLoader = new AssetsHelper(_context);
				result = dataLoader.readAsString(StringUtils.getLocalPath(_url));
			}
			OtherInfo otherInfo = new OtherInfo(result);
			// Only code "0" counts as success. Any other code sends 1021 + base with the
			// OtherInfo, so the handler can read its details.
			if (otherInfo.code.equals("0")) {
				// The dataInfo class must have a constructor that takes one String. Without one,
				// the reflection call throws and ends up in the catch block.
				DataInfo info = (DataInfo) _dataInfo.getDeclaredConstructor(String.class).newInstance(result);
				BaseInfo menu = new BaseInfo<>(info, otherInfo);
				Message msg = new Message();
				msg.what = _msg_base + 1011;
				msg.obj = menu;
				_handler.sendMessage(msg);
				// The cache is written only after the message has been sent, and only for
				// responses whose code is "0".
				if (!TextUtils.isEmpty(_folderId)) new JsonStorer(_context).saveJson(result, _folderId);
			} else {
				Message msg = new Message();
				msg.what = _msg_base + 1021;
				msg.obj = otherInfo;
				_handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (_context == null || _handler == null) return;
			// 网络失败时回退到本地缓存的json
			if (StringUtils.isHttpUrl(_url)  && !TextUtils.isEmpty(_folderId)){
				result = new JsonStorer(_context).readJson(_folderId);
				try {
					OtherInfo otherInfo = new OtherInfo(result);
					if (otherInfo.code.equals("0")) {
						DataInfo info = (DataInfo) _dataInfo.getDeclaredConstructor(String.class).newInstance(result);
						BaseInfo menu = new BaseInfo<>(info, otherInfo);
						Message msg = new Message();
						msg.what = _msg_base + 1011;
						msg.obj = menu;
						_handler.sendMessage(msg);
						return;
					}
				}catch (Exception error){

				}
			}
			String msg = "";
			// An empty result means nothing was loaded, so the load-failed text is used. A
			// non-empty result that still threw is reported with the JSON parse error text. Both
			// go out as 20003 + base.
			if (TextUtils.isEmpty(result) && _context != null) {
				msg = _context.getString(R.string.alarm_load_data_failed);
			} else if (_context != null) {
				msg = _context.getString(R.string.error_json_parser);
			}
			Message m = new Message();
			m.what = _msg_base + 20003;
			m.obj = msg;
			_handler.sendMessage(m);
		}
	}
}
