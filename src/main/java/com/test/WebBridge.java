package com.test;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

public class WebBridge {

	private Activity activity;
	
	/**
	 * Bound to the looper of the thread that creates the WebBridge, which must have one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 31001:
				new UrlActionHandler(activity).onClick((String) msg.obj);
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public WebBridge(Activity activity){
		this.activity = activity;
	}
	
	@JavascriptInterface
	public void onClick(String clickFlag) {
		Logger.info("BCUWebBridge", clickFlag);
		
		// JavaScript calls arrive off the main thread, so the message moves the click onto the
		// handler's thread.
		Message msg = handler.obtainMessage();
		msg.what = 31001;
		msg.obj = clickFlag;
		handler.sendMessage(msg);
		
	}
}
