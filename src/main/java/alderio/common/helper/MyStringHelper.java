/*
 * Static string helpers that classify URLs by scheme prefix, rewrite asset URLs, make random
 * lowercase alphanumeric strings, format byte counts, and check phone-number and IPv4 formats. The
 * scheme tests lower-case the input before comparing, so prefixes match in any case, and each test
 * returns false for null or empty input.
 */
package alderio.common.helper;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyStringHelper {

	/**
	 * URL是否http://或assets://
	 * @param url String
	 * @return boolean 
	 */
	public static boolean isHttpOrAssetURL(String url){
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		if (url.toLowerCase(Locale.getDefault()).startsWith("http://") || url.toLowerCase(Locale.getDefault()).startsWith("assets://"))
			return true;
		else return false;
	}

	/**
	 * URL是否是assets://
	 * @param url String
	 * @return boolean
	 */
	public static boolean isAssetsURL(String url){
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		if (url.toLowerCase(Locale.getDefault()).startsWith("assets://")) 
			return true;
		else
			return false;
	}

	/**
	 * URL是否是http://或https://
	 * @param url String
	 * @return boolean
	 */
	public static boolean isHttpURL(String url){
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		if (url.toLowerCase(Locale.getDefault()).startsWith("http://") || url.toLowerCase(Locale.getDefault()).startsWith("https://")) 
			return true;
		else
			return false;
	}

	public static boolean isRURL(String url){
		if (TextUtils.isEmpty(url)) {
			return false;
		}

		if (url.toLowerCase(Locale.getDefault()).startsWith("r://")) 
			return true;
		else
			return false;
	}

	/**
	 * 讀取 Assets 檔案名稱時，將Protocol移除
	 * @param url String
	 * @return String
	 */
	public static String getAssetsFile(String url){
		// The whole string is lower-cased, not just the prefix, so mixed-case asset file names
		// come back in lower case; a null url throws.
		return url.toLowerCase(Locale.getDefault()).replace("assets://", "");
	}
	/**
	 * 把assets替换成file:///android_asset/
	 * @param url String
	 * @return String
	 */
	public static String getAndroidAssetsFile(String url){
		return url.toLowerCase(Locale.getDefault()).replace("assets://", "file:///android_asset/");

	}

	/**
	 * Each character is drawn at random from the 36 digits and letters; a length below 1 returns
	 * null.
	 */
	public static final String randomString(int lens)
	{
		final String digital = "0123456789abcdefghijklmnopqrstuvwxyz";
		char[] numberChar=digital.toCharArray();
		Random ran = new Random();
		if (lens < 1) {
			return null;
		}
		char[] idChar =new char[lens];
		for (int i = 0; i < idChar.length; i++) {
			idChar[i] = numberChar[ran.nextInt(numberChar.length)];
		}
		return new String(idChar);
	}

	static final int KB = 1024;
	static final int MB = KB * KB;
	static final int GB = KB * MB;
	static final int TB = KB * GB;

	public static String covertByte(long byte_float){
		// Each tier tests whole-number division, so the largest unit with at least one whole unit
		// wins; for example, 1536 bytes fails the TB, GB and MB tests, then 1536/1024 = 1 selects
		// KB and prints 1.50KB.
		if((byte_float / ((long) KB * GB)) >= 1){//按TB計算
			return String.format("%.2fTB", byte_float / (float) ((long) KB * GB));
		} else if ((byte_float / GB) >= 1) {//按GB計算
			return String.format("%.2fGB", byte_float / (float) GB);
		} else if ((byte_float / MB) >= 1) {//按MB計算
			return String.format("%.2fMB", byte_float / (float) MB);
		} else if ((byte_float / KB) >= 1) {//按KB計算
			return String.format("%.2fKB", byte_float / (float) KB);
		} else {
			return byte_float + "Byte";
		}
	}

	/**
	 * 判斷是否是手機號碼
	 * @return
	 */
	public static boolean isCellPhoneNo(String telnum) {
		try {
			// Only 11-character strings starting with 1 and followed by ten digits pass; the
			// length check rejects other strings before the pattern is compiled.
			if(telnum != null && !telnum.equals("") && telnum.length() == 11) {
				String regExp = "^(1)[0-9]{10}$";
				Pattern p = Pattern.compile(regExp);
				Matcher m = p.matcher(telnum);
				return m.matches();
			}
		}catch(Exception e){
			return false;
		}
		return false;
	}
	/**
	 * 验证IP正确性
	 * @param ip
	 * @return 
	 */
	 public static boolean isIP(String ip) {
		if(ip==null){
			return false;
		}
		if(ip.length()<7 || ip.length()>15 || "".equals(ip)){
			return false;
		}
		// The first octet must be 1 to 255, the other three 0 to 255. matches() requires the whole
		// string to be the address; the length check of 7 to 15 rejects other lengths early.
		String regExp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(ip);
		return m.matches();
	}

	public static String webToPushMac(String wifiMac){
		return wifiMac;
	}
}
