/*
 * Posts form data to a URL off the main thread and reports through a Handler, with ids offset from
 * msg_base. It sends +1001 on start, +1011 with a BaseInfo when the reply's code is "0", +1021
 * with the OtherInfo for any other code, and +20003 with an empty string when anything throws.
 */
package alderio.common.ui.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

import alderio.common.helper.HttpLoader;
import alderio.common.info.BaseInfo;
import alderio.common.info.DataInfo;
import alderio.common.info.OtherInfo;

public class UploadAuthStateRunnable implements Runnable {
	
	Handler _handler;
	int _msg_base;
	Context _context;
	Class<?> _dataInfo;
	String _url;
	String info;
	
	public UploadAuthStateRunnable(String data, String url, Context context, Handler handler, Class<?> dataInfo, int msg_base) {
		this.info = data;
		this._url = url;
		this._context = context;
		this._handler = handler;
		this._dataInfo = dataInfo;
		this._msg_base = msg_base;
	}

	@Override
	public void run() {
		Message msg;
		// Sent before the request, so it always comes ahead of the outcome message.
		_handler.sendEmptyMessage(_msg_base + 1001);
		String jsonResult = null;
		try {
			jsonResult = HttpLoader.getInstance(_context).postData(_url, info);
			OtherInfo otherInfo = new OtherInfo(jsonResult);
			if (otherInfo.code.equals("0")) {
				// _dataInfo must be a DataInfo subclass with a String constructor; otherwise the
				// lookup or cast throws and the catch sends the failure id.
				Constructor<?> con = _dataInfo.getDeclaredConstructor(String.class);
				DataInfo dataInfo = (DataInfo) con.newInstance(jsonResult);
				BaseInfo<?> baseInfo = new BaseInfo<>(dataInfo, otherInfo);
				msg = new Message();
				msg.what = _msg_base + 1011;
				msg.obj = baseInfo;
				_handler.sendMessage(msg);
			}
			else {
				msg = new Message();
				msg.what = _msg_base + 1021;
				msg.obj = otherInfo;
				_handler.sendMessage(msg);
			}
		}
		catch (Exception e) {
			// Without a handler there is nowhere to report, so the failure is dropped here.
			if (_context == null || _handler == null)
				return;
			if (TextUtils.isEmpty(jsonResult))
			{
				if (_context != null)
				{
					Context context = _context;
				}
			}
			msg = new Message();
			msg.what = _msg_base + 20003;
			msg.obj = "";
			_handler.sendMessage(msg);
		}
	}

}
