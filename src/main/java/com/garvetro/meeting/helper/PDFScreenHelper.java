/*
 * Asks the PDF viewing screen to close by sending a global broadcast, which any receiver
 * registered for its action gets.
 */
package com.garvetro.meeting.helper;

import android.content.Context;
import android.content.Intent;

public class PDFScreenHelper {

	/**
	 * 关闭PDF显示界面
	 * 
	 * @param context
	 */
	public static void dismissPDFActivity(Context context) {
		Intent intent = new Intent();
		intent.setAction("broadcast_filter_screen_dismiss_pdfactivity");
		context.sendBroadcast(intent);
	}
}
