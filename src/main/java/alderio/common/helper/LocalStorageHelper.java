/*
 * Keeps a few app settings in Android SharedPreferences, each in its own private preferences file
 * named by one of the constants below. Every setter opens that file, writes through an Editor and
 * calls apply(), which updates memory at once and writes to disk in the background. Every getter
 * reads the value back with a fixed default when the key is absent. The web and push addresses
 * share one file, so one call writes both and the clear method removes both together.
 */
package alderio.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地存储（SharedPreference）資訊帮助类
 *
 */
public class LocalStorageHelper {	

	//Wifi Mac文件存放的名字
	private static String WIFI_MAC = "Wifi_Mac";
	//判断是否登入的标志的名字
	private static String IS_LOGIN = "is_login";
	//背景的图片存放的名字
	private static String BACKGROUND_STYLE = "background_style";
	/**
	 * A标
	 */
	public static final String Web_Push_Address = "WebPushAddress";
	/**
	 * pdf 的显示方式
	 */
	public static String PAGE_MODE = "pageMode";

    /**
     * 将Wifi Mac.保存到本地
     * @param context
     * @param wifiMac
     */
	public static void setWifiMac(Context context,String wifiMac){
        // Setter and getter must agree on both the file name WIFI_MAC and the key "wifimac";
        // changing either one orphans values already stored.
        SharedPreferences share = context.getSharedPreferences(WIFI_MAC, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("wifimac", wifiMac);
        edit.apply();
	}

    /**
     * 获取本地保存的Wifi Mac,默认为空
     * @param context
     * @return
     */
	public static String getWifiMac(Context context){
		SharedPreferences share = context.getSharedPreferences(WIFI_MAC, Context.MODE_PRIVATE);
		// Returns an empty string, not null, when nothing has been saved.
		return share.getString("wifimac", "");
	}

    /**
     * 将是否登入的标志保存到本地
     * @param context
     * @param isLogin
     */
	public static void setIsLogin(Context context, boolean isLogin){
        SharedPreferences share = context.getSharedPreferences(IS_LOGIN, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean("islogin", isLogin);
        edit.apply();
	}
    /**
     * 获取是否登入的标志,默认为false
     * @param context
     * @return
     */
	public static Boolean getIsLogin(Context context){
        SharedPreferences share = context.getSharedPreferences(IS_LOGIN, Context.MODE_PRIVATE);
        // Defaults to false, so a fresh install reads as logged out; the boxed result is never
        // null here.
        return share.getBoolean("islogin", false);
	}
    /**
     * 保存A标到本地
     * @param context
     * @param WebAddress
     * @param pushAddress
     */
	public static void setWebAndPushAddress(Context context,String WebAddress,String pushAddress){
	    SharedPreferences share = context.getSharedPreferences(Web_Push_Address, Context.MODE_PRIVATE);
	    SharedPreferences.Editor edit = share.edit();
	    edit.putString("webAddress", WebAddress);
	    edit.putString("pushAddress", pushAddress);
	    // Both keys go out in one apply(), so readers see both new values together rather than one
	    // updated alone.
	    edit.apply();
	}

	/**
	 * 获取保存的A标
	 * @param context
	 * @return
	 */
	public static Map<String,Object> getWebAndPushAddress(Context context){
		 SharedPreferences share = context.getSharedPreferences(Web_Push_Address, Context.MODE_PRIVATE); 
		 Map<String,Object> map = new HashMap<String,Object>();
		 // Missing keys map to null rather than to an empty string, so callers must null-check
		 // both entries; the map always holds exactly these two keys.
		 map.put("webAddress", share.getString("webAddress", null));
		 map.put("pushAddress", share.getString("pushAddress", null));
		 return map;
	}
	/**
	 * 清除A标
	 * @param context
	 */
	public static void deleteWebAndAddress(Context context){
		SharedPreferences share = context.getSharedPreferences(Web_Push_Address, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		// clear() empties the whole Web_Push_Address file, so any other key later stored in that
		// file would be wiped as well.
		edit.clear();
		edit.apply();
	}
	/**
	 * 初始界面的背景图片路径保存
	 * @param context
	 * @param imgurl
	 */
	public static void setBackgroundStyle(Context context,String imgurl){
        SharedPreferences share = context.getSharedPreferences(BACKGROUND_STYLE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString("style", imgurl);
        edit.apply();
	}
    /**
     * 背景图片路径
     * @param context
     * @return
     */
	public static String getBackgroundStyle(Context context){
		SharedPreferences share = context.getSharedPreferences(BACKGROUND_STYLE, Context.MODE_PRIVATE);
		// Null when no background has been saved, unlike getWifiMac and getPdfPageMode, which
		// default to an empty string.
		return share.getString("style", null);
	}
	
	/**
	 * 保存pdf的显示模式
	 * @param context
	 * @param mode
	 */
	public static void setPdfPageMode(Context context,String mode){
		SharedPreferences share = context.getSharedPreferences(PAGE_MODE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = share.edit();
		edit.putString("mode", mode);
		edit.apply();
	}
	/**
	 * 获取pdf的显示模式
	 * @param context
	 * @return
	 */
	public static String getPdfPageMode(Context context){
		SharedPreferences share = context.getSharedPreferences(PAGE_MODE, Context.MODE_PRIVATE);
		return share.getString("mode", "");
	}
}
