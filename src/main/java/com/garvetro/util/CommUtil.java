/*
 * Static helpers for text and input checks: random hex ids, HTML tag stripping with entity
 * decoding, XML escaping, regex validators for integers, times, dates, phone numbers and command
 * numbers, phone masking and MAC formatting. Most of them catch their own exceptions and fall back
 * to false, 0, null or the input. filterHtml runs filtAngleBracket and then
 * unqouteHtmlSpecialChars, and toInt parses only what isPositiveInteger accepts.
 */
package com.garvetro.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Pattern;

public class CommUtil {
	/**
	 * The 36-character UUID loses its four hyphens, which leaves 32 hex characters.
	 */
	public synchronized static String getUUID() {
		return UUID.randomUUID().toString().replaceAll("-", "");
	};
	/**
	 * 过滤html标签
	 * @param content
	 * @return
	 */
	public static String filterHtml(String content){
		// Tags are stripped first and entities decoded after, so an encoded "&lt;b&gt;" comes back
		// as a literal "<b>" and is not removed.
		return unqouteHtmlSpecialChars(filtAngleBracket(content));
	}
	public static String unqouteHtmlSpecialChars(String str) {
		if(str==null) return null;
		// The arrays pair by index. Both "&#39;" and "&apos;" become an apostrophe, and "&nbsp;"
		// becomes a plain space.
		String []oldCh = {"&","\"","'","'","<",">"," ","“","”"};
		String []newCh = {"&amp;","&quot;","&#39;","&apos;","&lt;","&gt;","&nbsp;","&ldquo;","&rdquo;"};
		for(int i=0;i<oldCh.length;i++){
			// "&amp;" is decoded first, so "&amp;lt;" decodes twice and ends up as "<".
			str = str.replace(newCh[i],oldCh[i]);
		}
		return str;
	}
	public static String filterJsonBracket(String content){
		// Trims, then drops one character from each end, e.g. " [1,2] " gives "1,2". If fewer than
		// two characters are left after the trim, StringIndexOutOfBoundsException is thrown.
		content = content.trim();
		content = content.substring(1,content.length());
		content = content.substring(0,content.length()-1);
		return content;
	}
	public static String filterImg(String content){
		return "";
	}
	public static String filterDiv(String content){
		return "";
	}
	public static String addDivToImg(String content){
		return "";
	}
	public static String filtAngleBracket(String content){
		try{
			// "a<b x>c" gives "ac", while "<>" and an unclosed "<" stay. Null input throws inside
			// the try and returns null.
			return Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(content).replaceAll("");
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	public static String getCurDate(){
		SimpleDateFormat myFmt2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return myFmt2.format(new Date());
	}
	
	public static String TransactSQLInjection(String str) {
		// "." stops at line ends, so any line containing a quote, a semicolon or "--" is replaced
		// whole by one space.
		return str.replaceAll(".*([';]+|(--)+).*", " ");
	    }
	/**
	 * 将<br/>或者<br>转换成\n
	 * @param mystring
	 * @return
	 */
	public static String brToN(String mystring) {
		try{
			// Covers "<br>", "<br/>" and "<br />" in any case, e.g. "a<BR />b" gives "a\nb".
			return Pattern.compile("(<br[ ]*/[ ]*>)|(<br[ ]*>)",Pattern.CASE_INSENSITIVE).matcher(mystring).replaceAll("\n");
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	public static String toUTF8(String input) {
		String output = input;
		try {
			// Each char is taken as one ISO-8859-1 byte and the bytes are decoded as UTF-8, so
			// "Ã©" becomes "é". On any exception the input is returned.
			if (output != null)
				output = new String(input.getBytes("ISO-8859-1"), "UTF-8");
		} catch (Exception e) {
		}
		return output;
	}
	
	public static String toXmlString(String input){
		String regex = "&";
		String replacement = "&amp;";
		// "&" has to be escaped before the other characters, or the "&" in "&lt;" and the rest
		// would be escaped a second time.
		input = input.replace(regex, replacement);
		
		regex = "<";
		replacement = "&lt;";
		input = input.replace(regex, replacement);
		
		regex = ">";
		replacement = "&gt;";
		input = input.replace(regex, replacement);
		
		regex = "'";
		replacement = "&apos;";
		input = input.replace(regex, replacement);
		
		regex = "\"";
		replacement = "&quot;";
		input = input.replace(regex, replacement);
		
		return input;
	}
	
	public static int toInt(String input){
		int output = 0;
		try{
			// "0", "-5" and "007" give 0. "3000000000" overflows parseInt, whose exception is
			// swallowed, so it also gives 0.
			if(isPositiveInteger(input))
				output=Integer.parseInt(input);
		}catch(Exception e){
		}
		return output;
	}
	
	public static String toMarkPhone(String phoneNo) {
		String searchPhone = null;
		try {
			if (phoneNo != null && !phoneNo.equals("")
					&& phoneNo.length() == 11) {
				String regex = "^(1)[0-9]{10}$";
				Pattern p = Pattern.compile(regex);
				if (Pattern.matches(regex, phoneNo)) {
					// E.g. "13812345678" becomes "138****5678"; any other input returns null.
					searchPhone = phoneNo.substring(0, 3) + "****"
							+ phoneNo.substring(7, 11);
				}
			}
		} catch (Exception e) {

		}
		return searchPhone;
	}

	/**
	 * @Title: 判断非空
	 */
	public static boolean notEmpty(Object obj) {
		// The overload is chosen by static type, so a String passed as Object lands here and ""
		// counts as not empty.
		return obj != null;
	}

	/**
	 * @Title: 判断非空
	 */
	public static boolean notEmpty(String str) {
		boolean flag = false;
		try {
			if (str != null && !"".equals(str)) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * @Title: 判断为空
	 */
	public static boolean isEmpty(Object obj) {
		// Whitespace-only strings count as empty.
		return obj == null || "".equals(String.valueOf(obj).trim());
	}

	/**
	 * @Title: 判断时间合法
	 */
	public static boolean isTime(String str_time) {
		boolean flag = false;
		try {
			if (str_time != null && !str_time.equals("")) {

				// "7:05:09" and "07:05:09" pass; "24:00:00" and "07:5:09" fail.
				String regex = "([0-9]:[0-5][0-9]:[0-5][0-9])"
						+ "|([0-1][0-9]:[0-5][0-9]:[0-5][0-9])"
						+ "|(2[0-3]:[0-5][0-9]:[0-5][0-9])";

				Pattern p = Pattern.compile(regex);

				flag = Pattern.matches(regex, str_time);
			}
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * @Title: 判断日期时间合法 例如：2015-01-30 6:30:30 2015-01-30 08:30:30
	 */
	public static boolean isDate(String str_time) {
		boolean flag = false;
		try {
			if (str_time != null && !str_time.equals("")) {

				// Only the time is range-checked, so "2015-13-45 08:30:30" passes. Exactly one
				// whitespace character must separate date and time.
				String regex = "(\\d{4}-\\d{2}-\\d{2}\\s{1}[0-9]:[0-5][0-9]:[0-5][0-9])"
						+ "|(\\d{4}-\\d{2}-\\d{2}\\s{1}[0-1][0-9]:[0-5][0-9]:[0-5][0-9])"
						+ "|(\\d{4}-\\d{2}-\\d{2}\\s{1}2[0-3]:[0-5][0-9]:[0-5][0-9])";

				Pattern p = Pattern.compile(regex);

				flag = Pattern.matches(regex, str_time);
			}
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * @Title: 判断数字是否为非负数
	 */
	public static boolean isNaturalInt(String str) {
		boolean flag = false;
		try {
			String regex = "(-[1-9]\\d*)|(0)|([1-9]\\d*)";
			Pattern p = Pattern.compile(regex);
			// The regex admits negatives so that the >= 0 test can reject them. Values beyond the
			// int range throw and give false.
			flag = Pattern.matches(regex, str)
					&& Integer.parseInt(str) >= 0 ? true : false;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * @Title: 判断数字
	 */
	public static boolean isInt(Object str) {
		// Null throws NullPointerException here, outside any try.
		return isInt(str.toString());
	}

	/**
	 * @Title: 判断数字
	 */
	public static boolean isInt(String str) {
		boolean flag = false;
		try {
			String regex = "(-[1-9]\\d*)|(0)|([1-9]\\d*)";
			Pattern p = Pattern.compile(regex);
			if (Pattern.matches(regex, str)) {
				// The parse only rejects matches beyond the int range, e.g. "2147483648".
				Integer.parseInt(str);
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * @Title: 判断数字是否为正整数
	 */
	public static boolean isPositiveInt(String str) {
		boolean flag = false;
		try {
			// Leading zeros pass, e.g. "007" as 7. Null throws NumberFormatException and gives
			// false.
			int temp = Integer.parseInt(str);
			if (temp >= 1) {
				flag = true;
			}
		} catch (Exception e) {

		}
		return flag;
	}

	public static boolean isNaturalNumber(String str) {
		boolean flag = false;
		try {
			if (str != null && !str.equals("")) {
				String regex = "(0)|([1-9]\\d*)";
				Pattern p = Pattern.compile(regex);
				flag = Pattern.matches(regex, str);
			}
		} catch (Exception e) {

		}
		return flag;
	}

	public static boolean isPositiveInteger(String str) {
		boolean flag = false;
		try {
			if (str != null && !str.equals("")) {
				String regex = "^[1-9]\\d*";
				Pattern p = Pattern.compile(regex);
				flag = Pattern.matches(regex, str);
			}
		} catch (Exception e) {

		}
		return flag;
	}

	/**
	 * @Title: 判断指令号是否合法
	 */
	public static boolean isCommandNumber(String str) {
		boolean flag = false;
		try {
			if (str != null && !str.equals("")) {
				String regex = "^[c][1-9][0-9]*";
				// Lowercasing first lets "C12" pass; "c0" and "c012" fail.
				str = str.toLowerCase();
				Pattern p = Pattern.compile(regex);
				flag = Pattern.matches(regex, str);
			}
		} catch (Exception e) {

		}
		return flag;
	}

	public static boolean isCellPhoneNo(String phoneNo) {
		boolean flag = false;
		try {
			if (phoneNo != null && !phoneNo.equals("")
					&& phoneNo.length() == 11) {
				String regex = "^(1)[0-9]{10}$";
				Pattern p = Pattern.compile(regex);
				flag = Pattern.matches(regex, phoneNo);
			}
		} catch (Exception e) {

		}
		return flag;
	}
	

	
	public static String addMaoToMac(String mac) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 6; i++) {
			sb.append(mac.substring(2 * i, 2 * i + 2));
			sb.append(":");
		}
		// Six pairs and six colons make 18 characters, and cutting to 17 drops the last colon,
		// e.g. "001A2B3C4D5E" gives "00:1A:2B:3C:4D:5E". Input shorter than 12 characters throws.
		return sb.substring(0, 17).toString();
	}

	public static String trimMaoofMac(String mac) {
		return mac.replace(":", "");
	}
	

}
