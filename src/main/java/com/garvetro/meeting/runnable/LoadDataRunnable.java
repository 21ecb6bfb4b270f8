/*
 * Loads a JSON document from an HTTP URL or a bundled asset on a worker thread and reports
 * progress to a Handler as message numbers offset from a caller-chosen base. The response is first
 * parsed into an OtherInfo status. A status code of "0" means the same text is also parsed into
 * the caller's DataInfo class, and both are sent together. Every message number is _msg_base plus
 * a fixed offset, so several loaders can share one Handler by using different bases.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import alderio.common.helper.AssetsHelper;
import alderio.common.helper.HttpLoader;
import alderio.common.helper.MyStringHelper;

import com.garvetro.meeting.R;
import com.garvetro.meeting.info.BaseInfo;
import com.garvetro.meeting.info.DataInfo;
import com.garvetro.meeting.info.OtherInfo;

public class LoadDataRunnable implements Runnable {
    String _url;
    Context _context;
    Handler _handler;
    /**
     * Must be a DataInfo subclass with a public or declared constructor taking one String;
     * otherwise the reflective call below throws and the parse-error text is sent.
     */
    Class<?> _dataInfo;
    int _msg_base;

    public LoadDataRunnable(String url, Context context, Handler handler,
                            Class<?> info, int baseMsg) {
        _url = url;
        _context = context;
        _handler = handler;
        _dataInfo = info;
        _msg_base = baseMsg;
    }

    @Override
    public void run() {
        // Start signal, sent before any loading; with base 100 the codes are 1101 for start, 1111
        // for success, 1121 for a non-zero server code and 20103 for failure.
        _handler.sendEmptyMessage(_msg_base + 1001);

        String json = null;
        try {
            if (MyStringHelper.isHttpURL(_url)) {
                json = HttpLoader.getInstance(_context).loadAsString(_url);
            } else if (MyStringHelper.isAssetsURL(_url)) {
                AssetsHelper helper = new AssetsHelper(_context);
                json = helper.readAsString(MyStringHelper.getAssetsFile(_url));
            }
            OtherInfo o = new OtherInfo(json);
            if (o.code.equals("0")) {
                DataInfo o1 = (DataInfo) _dataInfo.getDeclaredConstructor(String.class)
                        .newInstance(json);
                BaseInfo result = new BaseInfo<>(o1, o);

                Message msg = new Message();
                msg.what = _msg_base + 1011;
                msg.obj = result;
                _handler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = _msg_base + 1021;
                msg.obj = o;
                _handler.sendMessage(msg);
            }
        } catch (Exception e) {
            if(_context != null && _handler != null){
                Message msg = new Message();
                msg.what = _msg_base + 20003;
                String err = "";

                if (TextUtils.isEmpty(json) && _context != null) {
                    err = _context.getString(R.string.alarm_load_data_failed);
                }else{
                    if(_context != null)
                        err = _context.getString(R.string.error_json_parser);
                }
                msg.obj = err;
                _handler.sendMessage(msg);
            }
        }
    }
}
