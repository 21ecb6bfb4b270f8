/*
 * Lets WebView script pass a flag to onClick, which posts it through a Handler to the thread that
 * built the bridge; there UrlActionHandler acts on it only if the current page's scheme and
 * authority match pageUrl's.
 */
package com.test;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebBridge {

	private Activity activity;
	private WebView webView;
	private String pageUrl;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the bridge.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 31001:
				// only a page of the site the page data names may use the bridge
				if (origin(webView.getUrl()).equalsIgnoreCase(origin(pageUrl))) {
					new UrlActionHandler(activity).onClick((String) msg.obj);
				}
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	public WebBridge(Activity activity, WebView webView, String pageUrl){
		this.activity = activity;
		this.webView = webView;
		this.pageUrl = pageUrl;
	}

	/** scheme://host:port of a page address */
	private static String origin(String url) {
		// String.valueOf turns a null url into the text "null", so parse never receives null.
		Uri uri = Uri.parse(String.valueOf(url));
		return uri.getScheme() + "://" + uri.getAuthority();
	}
	
	@JavascriptInterface
	public void onClick(String clickFlag) {
		Logger.info("BCUWebBridge", clickFlag);
		
		// Script calls arrive on a different thread, so webView is read only inside handleMessage.
		Message msg = handler.obtainMessage();
		msg.what = 31001;
		msg.obj = clickFlag;
		handler.sendMessage(msg);
		
	}
}
