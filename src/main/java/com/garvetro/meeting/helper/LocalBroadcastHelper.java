/*
 * Sends in-process broadcasts through LocalBroadcastManager. One reports the web server starting
 * or stopping, with a message; the other hands over a file item whose image cache has finished.
 */
package com.garvetro.meeting.helper;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.info.FileInfo;

public class LocalBroadcastHelper {
	/**
	 * 本地服务运行消息通知
	 * 
	 * @param context
	 * @param isStart
	 *            {@code true} 为启动服务，{@code false} 结束服务
	 * @param message
	 *            提示消息内容
	 */
	public static void SendWebServerStateMessage(Context context,
			boolean isStart, String message) {
		// Only receivers registered with LocalBroadcastManager for this action get the intent, and
		// they must read the same extra keys.
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(context);

		Intent message2Send = new Intent();
		message2Send.setAction("com.garvetro.meeting.broadcast.web");
		message2Send.putExtra(
				"broadcast_extra_web_server_state",
				isStart);
		message2Send.putExtra(
				"broadcast_extra_web_server_state_msg",
				message);
		broadcastManager.sendBroadcast(message2Send);
	}

	public static void SentImageCacheFinish(Context context,
			FileInfo.ItemInfo fileInfo) {
		LocalBroadcastManager broadcastManager = LocalBroadcastManager
				.getInstance(context);

		Intent message2Send = new Intent();
		// The item travels as an extra under the photo cache key, for receivers filtered on the
		// config action.
		message2Send.setAction(AppConfig.BROADCAST_FILTER_PHOTO_CACHE_SERVER);
		message2Send.putExtra("broadcast_extra_photo_cache_file",
				fileInfo);
		broadcastManager.sendBroadcast(message2Send);
	}
}
