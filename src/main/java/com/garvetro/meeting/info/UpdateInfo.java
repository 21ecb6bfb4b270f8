/*
 * Holds an app update check result. The no-arg constructor keeps the field defaults, while the
 * JSON constructor overwrites every field from "data" or the top level.
 */
package com.garvetro.meeting.info;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 更新信息
 * 
 */
public class UpdateInfo implements Serializable {

	private static final long serialVersionUID = 5447764114647756905L;
	public boolean need_update = false;
	public String version = "";
	public String pre_version = "";
	public String client_type = "";// 客户端类型
	public String desc = ""; //升级日志
	public String link = ""; //升级的下载地址
	public long size = 0;
	public String time = "";
	public boolean release;
	public UpdateInfo(){
		
	}
	/**
	 * Each optX call falls back to false, "" or 0 for a missing key, so after parsing no String
	 * field is null.
	 */
	public UpdateInfo(String json) throws Exception{
		JSONObject jobj = new JSONObject(json);
		if(jobj.optJSONObject("data") != null){
			jobj = jobj.optJSONObject("data");
		}
		need_update = jobj.optBoolean("need_update");
		version= jobj.optString("version");
		pre_version=jobj.optString("pre_version");
		client_type=jobj.optString("client_type");
		desc=jobj.optString("desc");
		link=jobj.optString("link");
		size=jobj.optLong("size");
		time=jobj.optString("time");
		release=jobj.optBoolean("release");
		
	}
}
