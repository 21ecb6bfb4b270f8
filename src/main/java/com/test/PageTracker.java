/*
 * Logs each tracked activity through Logger at debug level; trackPage is an alias.
 */
package com.test;

import android.app.Activity;

/**
 * 页面统计：记录页面的显示与离开（只写日志，没有统计服务）
 */
public class PageTracker {

	public static void track(Activity activity) {
		Logger.d("PageTracker", String.valueOf(activity));
	}

	public static void trackPage(Activity activity) {
		track(activity);
	}
}
