/*
 * Keeps login state and the saved Wi-Fi MAC through LocalStorageHelper, and stores two server
 * configurations, internal and public, in the private server_config preferences file. Each
 * configuration has four entries whose keys begin with the type string, so saveConfig and the
 * getters meet only when given the same type. Reads never fail on a missing entry; the caller's
 * defaults fill in.
 */
package com.test;

import android.content.Context;
import android.content.SharedPreferences;

import alderio.common.helper.LocalStorageHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录状态、本机mac（存于LocalStorageHelper）与内网/外网服务器配置（接口前缀、下载前缀、推送ip和端口）
 */
public class LoginHelper {
	/**
	 * Preferences file shared by saveConfig and getConfig.
	 */
	private static final String SERVER_CONFIG = "server_config";
	public static final String INTERNAL = "internal";
	public static final String PUBLIC = "public";

	public static boolean isLoggedIn(Context context) {
		return LocalStorageHelper.getIsLogin(context);
	}

	public static void setLoggedIn(Context context, boolean isLogin) {
		LocalStorageHelper.setIsLogin(context, isLogin);
	}

	public static void setLoginState(Context context, boolean isLogin) {
		setLoggedIn(context, isLogin);
	}

	public static String getMac(Context context) {
		return LocalStorageHelper.getWifiMac(context);
	}

	public static void saveMac(Context context, String mac) {
		LocalStorageHelper.setWifiMac(context, mac);
	}

	/**
	 * Keys internalInterfacePrefix, internalDownloadPrefix, internalNettyIp (String) and
	 * internalNettyPort (Integer); each one not saved gives the default passed in.
	 */
	public static Map<String, Object> getInternalConfig(Context context, String interfacePrefix,
			String downloadPrefix, String nettyIp, int nettyPort) {
		return getConfig(context, INTERNAL, interfacePrefix, downloadPrefix, nettyIp, nettyPort);
	}

	/** Same as getInternalConfig with keys publicInterfacePrefix, ... */
	public static Map<String, Object> getPublicConfig(Context context, String interfacePrefix,
			String downloadPrefix, String nettyIp, int nettyPort) {
		return getConfig(context, PUBLIC, interfacePrefix, downloadPrefix, nettyIp, nettyPort);
	}

	/** Saves the server configuration for INTERNAL or PUBLIC. */
	public static void saveConfig(Context context, String type, String interfacePrefix,
			String downloadPrefix, String nettyIp, int nettyPort) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the call returns before the file is saved.
		context.getSharedPreferences(SERVER_CONFIG, Context.MODE_PRIVATE).edit()
				.putString(type + "InterfacePrefix", interfacePrefix)
				.putString(type + "DownloadPrefix", downloadPrefix)
				.putString(type + "NettyIp", nettyIp)
				.putInt(type + "NettyPort", nettyPort)
				.apply();
	}

	private static Map<String, Object> getConfig(Context context, String type, String interfacePrefix,
			String downloadPrefix, String nettyIp, int nettyPort) {
		SharedPreferences share = context.getSharedPreferences(SERVER_CONFIG, Context.MODE_PRIVATE);
		Map<String, Object> map = new HashMap<String, Object>();
		// Example: type "public" reads publicInterfacePrefix and returns interfacePrefix when that
		// key was never saved.
		map.put(type + "InterfacePrefix", share.getString(type + "InterfacePrefix", interfacePrefix));
		map.put(type + "DownloadPrefix", share.getString(type + "DownloadPrefix", downloadPrefix));
		map.put(type + "NettyIp", share.getString(type + "NettyIp", nettyIp));
		// The port is stored with putInt, so it is read back with getInt and boxed as an Integer
		// in the map.
		map.put(type + "NettyPort", share.getInt(type + "NettyPort", nettyPort));
		return map;
	}
}
