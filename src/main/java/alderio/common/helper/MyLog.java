/*
 * Forwards debug, info and error messages to Android's Log, or drops them.
 */
package alderio.common.helper;

import android.util.Log;

/**
 * 日志输出，Debug为false时不输出（com.test.Logger也由此输出）
 */
public class MyLog {
	/**
	 * Public and mutable: setting it false silences every method here at once.
	 */
	public static boolean Debug = true;

	public static void d(String tag, String msg) {
		if (Debug) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (Debug) Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (Debug) Log.e(tag, msg);
	}
}
