/*
 * Posts a whole vote result as one pre-built JSON string to the vote submit URL and reports the
 * outcome to a Handler. A response whose code is "0", compared ignoring case, gives message 43005,
 * and any other code gives 43006. Both of these carry the server's message text.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import alderio.common.helper.HttpLoader;
import alderio.common.helper.MyLog;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.info.OtherInfo;

/**
 * 提交投票结果到服务器
 */
public class VoteDemcSubmitRunnable implements Runnable
{
    Context context;

    Handler handler;
    String jsonData;

    public VoteDemcSubmitRunnable(Context context, Handler handler, String jsonData)
    {
        this.context = context;
        this.handler = handler;
        this.jsonData = jsonData;

    }

    @Override
    public void run() {
        try
        {
            HttpLoader httpLoader = HttpLoader.getInstance(context);

            // The body is the form field name jsonData followed by the string exactly as given, so
            // the caller supplies the finished JSON.
            String jsonResult = httpLoader.postData(AppConfig.getUrlVoteThingsResultSubmit(), "jsonData=" + jsonData);

            if (jsonResult != null)
            {
                OtherInfo otherInfo = new OtherInfo(jsonResult);
                Message msg = new Message();
                msg.obj = otherInfo.message;
                if(otherInfo.code.equalsIgnoreCase("0")) {
                    msg.what = 43005;
                }else{
                    msg.what = 43006;
                }
                handler.sendMessage(msg);
                MyLog.e("submit result of vote for demc", "提交成功了！");
            } else {

                Message msg = new Message();
                msg.obj = "提交失败";
                msg.what = 43006;
                handler.sendMessage(msg);

                MyLog.e("submit result of vote for demc", "提交失败了！");
            }

        } catch (Exception e)
        {
            // Unlike the null-response case, this 43006 carries no text, so the handler sees a
            // null obj.
            handler.sendEmptyMessage(43006);
            e.printStackTrace();

            MyLog.e("submit result of vote for demc", "提交失败！有异常");
        }

    }
}
