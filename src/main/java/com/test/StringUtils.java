/*
 * Static wrappers that check whether a string is an HTTP, assets or loadable URL, strip the assets
 * prefix, check a phone number and convert a MAC, each by one call into MyStringHelper.
 * isLocalUrl, isValidUrl and extractLocalPath only forward to isAssetUrl, isUsable and
 * getLocalPath, so changing the helper's rules changes both names at once.
 */
package com.test;

import android.text.TextUtils;

import alderio.common.helper.MyStringHelper;

/**
 * 字符串与URL判断，规则同MyStringHelper
 */
public class StringUtils {

	/**
	 * True for any string that is neither null nor of length zero, following TextUtils.isEmpty.
	 */
	public static boolean isNotEmpty(String str) {
		return !TextUtils.isEmpty(str);
	}

	/** http:// 或 https:// */
	public static boolean isHttpUrl(String url) {
		return MyStringHelper.isHttpURL(url);
	}

	/** assets:// */
	public static boolean isAssetUrl(String url) {
		return MyStringHelper.isAssetsURL(url);
	}

	/** 本地数据即assets:// */
	public static boolean isLocalUrl(String url) {
		return isAssetUrl(url);
	}

	/** 可加载的页面地址：http:// 或 assets:// */
	public static boolean isUsable(String url) {
		return MyStringHelper.isHttpOrAssetURL(url);
	}

	public static boolean isValidUrl(String url) {
		return isUsable(url);
	}

	/** 去掉assets://，得到assets下的路径 */
	public static String getLocalPath(String url) {
		return MyStringHelper.getAssetsFile(url);
	}

	public static String extractLocalPath(String url) {
		return getLocalPath(url);
	}

	public static boolean isPhoneNumber(String phone) {
		return MyStringHelper.isCellPhoneNo(phone);
	}

	/** 推送注册用的mac */
	public static String convertMac(String mac) {
		return MyStringHelper.webToPushMac(mac);
	}
}
