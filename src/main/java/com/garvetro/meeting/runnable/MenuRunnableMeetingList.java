/*
 * Loads the meeting list for one meeting type and reports it to a Handler with the same
 * base-plus-offset message numbers as the plain data loader. For HTTP URLs it reads a locally
 * stored copy when the app is offline and a meeting type id is given. Otherwise it fetches from
 * the server with the employee session id attached. After a successful parse it stores the JSON
 * under the meeting type id, which is what the offline path later reads back.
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

public class MenuRunnableMeetingList implements Runnable {
    private static final String TAG = "MenuRunnableMeetingList";
    String _url;
    Context _context;
    Handler _handler;
    Class<?> _dataInfo;
    int _msg_base;
    /**
     * Key for the stored JSON; when empty, nothing is read from or written to local storage.
     */
    String _meetingTypeId;

    public MenuRunnableMeetingList(String url, Context context, Handler handler,
                                   Class<?> info, int baseMsg, String meetingTypeId) {
        _url = url;
        _context = context;
        _handler = handler;
        _dataInfo = info;
        _msg_base = baseMsg;
        _meetingTypeId = meetingTypeId;
    }

    @Override
    public void run() {
        _handler.sendEmptyMessage(_msg_base + 1001);

        String json = null;
        try {
            if (MyStringHelper.isHttpURL(_url)) {
                // offline: use the locally stored list for this meeting type
                if(!AppConfig.getWebOnline() && !TextUtils.isEmpty(_meetingTypeId)){
                    json = new JsonStorer(_context).readJson(_meetingTypeId);
                }else{
                    HttpLoader instance = HttpLoader.getInstance(_context);
                    // The session id is set on the shared loader before loading, so this request
                    // carries the employee session.
                    instance.setSessionID(AppConfig.Employee_Data.sessionId);
                    json = instance.loadAsString(_url);
                }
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

                // Saving runs after the success message, so an exception here still sends the
                // error message as well; data read from storage while offline is written back
                // under the same key.
                if(!TextUtils.isEmpty(_meetingTypeId)){
                    new JsonStorer(_context).saveJson(json,_meetingTypeId);
                }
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

                // An empty or null json means nothing was loaded, giving the load-failed text; any
                // other failure after text arrived is reported as a parse error.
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
