/*
 * Returns one id for this app install, a random UUID kept in a private preferences file under the
 * key uuid. The first call creates and stores it, and later calls read it back.
 */
package alderio.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 设备标识：首次调用时生成UUID并保存到本地，以后一直返回同一个值
 */
public class GetDeviceId {
	private static final String DEVICE_ID = "device_id";

	/**
	 * Static synchronized locks on the class, so two first calls cannot each store a different
	 * UUID.
	 */
	public static synchronized String getDeviceId(Context context) {
		SharedPreferences share = context.getSharedPreferences(DEVICE_ID, Context.MODE_PRIVATE);
		String id = share.getString("uuid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// apply writes to disk in the background, but later getString calls already see the
			// new value.
			share.edit().putString("uuid", id).apply();
		}
		return id;
	}
}
