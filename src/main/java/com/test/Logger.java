/*
 * Static aliases over MyLog's d, i and e; warn writes through android Log directly, gated by the
 * same Debug flag.
 */
package com.test;

import android.util.Log;

import alderio.common.helper.MyLog;

/**
 * 日志输出，与MyLog共用Debug开关
 */
public class Logger extends MyLog {

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void warn(String tag, String msg) {
		if (Debug) Log.w(tag, msg);
	}
}
