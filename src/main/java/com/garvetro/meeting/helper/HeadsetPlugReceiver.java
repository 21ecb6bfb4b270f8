/*
 * Adjusts the music stream volume when an intent carrying an integer state extra arrives: state 0
 * mutes it, and state 1 sets it to half the maximum.
 */
package com.garvetro.meeting.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	private final static String tag = "HeadsetPlugReceiver";

	public void onReceive(Context ctx, Intent intent) {

		AudioManager audioMager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);

		if (intent.hasExtra("state")) {
			// Intents without the extra, or with a state other than 0 or 1, leave the volume
			// unchanged.
			if (intent.getIntExtra("state", 0) == 0) {
				Log.e(tag, "\ue830，耳机拨出来了！！");
				audioMager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else if (intent.getIntExtra("state", 0) == 1) {
				Log.e(tag, "\ue830，耳机插入了！！");
				// Integer division, so a maximum of 15 gives 7; flag 0 shows no volume UI.
				audioMager.setStreamVolume(
						AudioManager.STREAM_MUSIC,
						audioMager
								.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
						0);
			}
		}
	}

}
