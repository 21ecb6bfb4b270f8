/*
 * Holds one geofence trigger listener and a shared 30-minute timeout (30 * 60 * 1000 = 1,800,000
 * ms), and declares the callbacks for ID and status results.
 */
package com.test;

@SuppressWarnings("deprecation")
public class GeofenceManager implements GeofenceHandler {
	private static long timeoutMillis = 30 * 60 * 1000;

	private TriggerListener triggerListener;

	protected static long getTimeoutMillis() {
		return timeoutMillis;
	}

	/* 注册（地理）围栏触发监听器 */
	public void registerGeofenceTriggerListener(TriggerListener listener) {
		// The first non-null listener sticks, and later calls are ignored.
		if (triggerListener == null) {
			triggerListener = listener;
		}
	}

	public static interface IdsCallback {
		void onIds(int statusCode, String[] geofenceRequestIds);
	}

	public static interface StatusCallback {
		void onStatus(int status, String validId);
	}

	public interface TriggerListener {
	}
}
