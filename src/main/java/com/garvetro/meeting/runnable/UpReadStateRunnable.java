/*
 * Posts a file's read state to the server with the device MAC, the attachment ID and meeting
 * context, then tells the Handler the result. Code "0" sends 1014 with the file ID in arg1. Any
 * other code, or any exception, sends 1024.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.BadHelper;
import com.garvetro.meeting.info.OtherInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpReadStateRunnable implements Runnable{
	int fileId;
	Context context;
	Handler handler;
	int meetingID;
	String select_folder="";
	String searchType="";
	String atName="";
	int newCount=0;
	/**
	 * This shorter constructor leaves meetingID and newCount at 0 and the strings empty, and those
	 * defaults are still sent as parameters.
	 */
	public UpReadStateRunnable(Context context,Handler handler, int fileId) {
		this.context = context;
		this.fileId = fileId;
		this.handler = handler;
	}
	public UpReadStateRunnable(Context context,Handler handler, int fileId,int meetingID,
							   String select_folder,String searchType,String atName,int newCount) {
		this.context = context;
		this.fileId = fileId;
		this.handler = handler;
		this.meetingID=meetingID;
		this.select_folder=select_folder;
		this.searchType=searchType;
		this.atName=atName;
		this.newCount=newCount;
	}
	@Override
	public void run() {
		try {
			BadHelper badHelper=new BadHelper();
			List<NameValuePair> params= new ArrayList<>();
			params.add(new BasicNameValuePair("useMac", AppConfig.MAC));
			params.add(new BasicNameValuePair("attachmentId", fileId+""));

			params.add(new BasicNameValuePair("meetingID", meetingID+""));
			params.add(new BasicNameValuePair("select_folder", select_folder+""));
			params.add(new BasicNameValuePair("newCount", newCount+""));
			// The searchType and atName parameters are added only when atName is non-empty;
			// otherwise searchType is not sent, even if it has a value.
			if (!TextUtils.isEmpty(atName)) {
				params.add(new BasicNameValuePair("searchType", searchType+""));
				params.add(new BasicNameValuePair("atName", atName+""));
			}

			String result = badHelper.postData(AppConfig.getUrlReadState(), params);
			OtherInfo otherInfo=new OtherInfo(result);
			if (otherInfo.code.equals("0")){
				Message message=new Message();
				// The file ID goes in arg1 so the handler knows which file was marked as read.
				message.arg1 = fileId;
				message.what = 1014;
				handler.sendMessage(message);
				Log.e("文件阅读记录", "提交成功了！");
			}else {
				handler.sendEmptyMessage(1024);
				Log.e("文件阅读记录", "提交失败！");
			}
		} catch (Exception e) {
			// An exception sends the same 1024 code as a rejected request, so the handler cannot
			// tell a network or parse failure from a non-zero code.
			handler.sendEmptyMessage(1024);
			e.printStackTrace();
			Log.e("文件阅读记录", "提交失败！有异常");
		}
	}
}
