/*
 * On any broadcast delivered to it, starts the background OnlineService and then opens the splash
 * screen.
 */
package alderio.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garvetro.meeting.activity.SplashActivity;
import com.garvetro.meeting.service.OnlineService;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		context.startService(new Intent(context, OnlineService.class));
		Intent splash = new Intent(context, SplashActivity.class);
		// Required because an activity is started from a non-activity context here.
		splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(splash);
	}
}
