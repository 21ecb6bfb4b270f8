package com.garvetro.meeting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

import com.garvetro.meeting.config.AppConfig;
import com.test.HttpLoader;
import com.test.Logger;

/**
 * 监测web服务器：每隔一段时间先试内网接口地址，不通再试外网；用AppConfig.switchWebServer切到能连上的那一个，
 * 并用AppConfig.setWebOnline报告在线/离线（状态变化时发出“…broadcast.web”广播，SplashActivity据此刷新或读缓存）。
 */
public class OnlineService extends Service {
	private static final String TAG = "OnlineService";
	/** Time between two checks. */
	static final long CHECK_INTERVAL = 10000;

	private HandlerThread mCheckThread;
	private Handler mCheckHandler;
	private Handler mMainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Checks block on the network, so they run on their own looper thread, and results are
		// posted to the main thread.
		mMainHandler = new Handler(Looper.getMainLooper());
		mCheckThread = new HandlerThread(TAG);
		mCheckThread.start();
		mCheckHandler = new Handler(mCheckThread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start (SplashActivity, the boot receiver) checks at once; one loop runs at a time.
		mCheckHandler.removeCallbacks(checkRunnable);
		mCheckHandler.post(checkRunnable);
		// After the system kills the service, a restart calls onStartCommand again, which starts
		// the loop.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		mCheckHandler.removeCallbacks(checkRunnable);
		// Quitting drops any pending messages, ending the loop.
		mCheckThread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** Whether the interface prefix answers (any reply with status 200). */
	private boolean isReachable(String interfacePrefix) {
		return HttpLoader.getInstance(this).downloadString(interfacePrefix) != null;
	}

	private final Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			// A check starting now makes any other pending one redundant; this one re-posts itself at the end.
			mCheckHandler.removeCallbacks(this);
			// 1 = internal, 2 = public (the types of AppConfig.switchWebServer), 0 = neither answers.
			final int type;
			// The internal prefix is tried first, so it wins whenever both answer.
			if (isReachable(AppConfig.INTERNAL_INTERFACE_PREFIX)) {
				type = 1;
			} else if (isReachable(AppConfig.PUBLIC_INTERFACE_PREFIX)) {
				type = 2;
			} else {
				type = 0;
			}
			Logger.info(TAG, "web server check: " + type);
			// The switch and the report run on the main thread: setWebOnline shows a toast and its
			// broadcast makes the screens reload from the server just switched to.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (type != 0) {
						AppConfig.switchWebServer(type);
					}
					AppConfig.setWebOnline(type != 0, OnlineService.this);
				}
			});
			// The next check is scheduled when this one ends, so the interval counts from
			// completion rather than from the start.
			mCheckHandler.postDelayed(this, CHECK_INTERVAL);
		}
	};
}
