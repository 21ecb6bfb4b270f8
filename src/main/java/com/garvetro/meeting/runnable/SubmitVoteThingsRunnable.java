/*
 * Submits one choice for a vote as form fields (device id as useMac, voteId, selectedId) and
 * reports the outcome to a Handler. Any non-null response produces message 43005 carrying the
 * server's message text, whatever code the server returned. A null response or any exception
 * produces an empty 43006.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.garvetro.meeting.AppConfig;
import com.garvetro.meeting.helper.BadHelper;
import com.garvetro.meeting.info.OtherInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交议题投票结果到服务器
 */
public class SubmitVoteThingsRunnable implements Runnable
{
    Context context;
    int     voteId;
    
    Handler handler;
    int selectedId; // 选中的id
    
    public  SubmitVoteThingsRunnable(Context context, Handler handler, int voteId,int selectedId)
    {
        this.context = context;
        this.voteId = voteId;
        this.handler = handler;
        
        this.selectedId = selectedId;
    }
    
    @Override
    public void run()
    {
        // useMac voteId selectedId
        try
        {
            BadHelper baseHelper = new BadHelper();
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The voter is identified only by the device id, so every submission from one device
            // carries the same useMac.
            String mac = AppConfig.DEVICE_ID ;
            params.add(new BasicNameValuePair("useMac", mac));
            // The ints become strings by concatenation, so voteId 7 is sent as "7".
            params.add(new BasicNameValuePair("voteId", voteId +""));
            params.add(new BasicNameValuePair("selectedId", this.selectedId+""));
            
            
            String data = baseHelper.postData(AppConfig.getUrlVoteThingsResultSubmit(), params);
            if (data != null)
            {
                OtherInfo otherInfo = new OtherInfo(data);
                Message msg = new Message();
                msg.obj = otherInfo.message;
                msg.what = 43005;
                handler.sendMessage(msg);
            } else
            {
                handler.sendEmptyMessage(43006);
            }
            
        } catch (Exception e)
        {
            handler.sendEmptyMessage(43006);
            e.printStackTrace();
        }
        
    }
}
