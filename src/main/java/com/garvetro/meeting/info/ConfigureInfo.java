/*
 * Parses the back-end settings reply into five page background descriptors and a main menu list,
 * then publishes the result as AppConfig.CONFIGURE. The constructor passes the raw message to
 * DataInfo first and then reads the "data" object. Each background block is copied only when its
 * JSON object exists; otherwise the field keeps its empty PageBackground. The menu list is rebuilt
 * from "menus", or from a built-in six-entry menu when that array is missing or empty. When "data"
 * is absent, nothing is read and nothing is published.
 */
package com.garvetro.meeting.info;

import com.garvetro.meeting.AppConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 后台应用设置信息
 * 
 */
public class ConfigureInfo extends DataInfo {
	private static final long serialVersionUID = 1L;
	/**
	 * Filled from the "mainPageImage" key. The other backgrounds read keys equal to their field
	 * names, except meetingTypeSelectPageBackground, which reads "secondPageImage".
	 */
	public PageBackground mainPageBackground = new PageBackground();
	public PageBackground mainPageVertical = new PageBackground();
	public PageBackground meetingTypeSelectPageBackground = new PageBackground();
	public PageBackground secondPageVertical = new PageBackground();
	public PageBackground thirdPageImage = new PageBackground();
	/**
	 * Rebuilt whenever "data" is present and holds menu entries in array order.
	 */
	public ArrayList<MainMenuInfo> menus = new ArrayList<MainMenuInfo>();
	
	public ConfigureInfo(String message) throws Exception {
		super(message);
        JSONObject jsonObject = new JSONObject(message);
		if(jsonObject.optJSONObject("data") != null){
			JSONObject data = jsonObject.optJSONObject("data");
			if(data.optJSONObject("mainPageImage") != null){
				JSONObject jsonData = data.optJSONObject("mainPageImage");
				mainPageBackground.url = jsonData.optString("url", null);
				mainPageBackground.md5 = jsonData.optString("md5", null);
				mainPageBackground.landscapeOrPortrait = 0;
				// landscapeOrPortrait arrives as a string and is parsed to int. It stays 0 when
				// the key is absent, and a non-numeric value makes Integer.parseInt throw, which
				// aborts the whole constructor.
				if(jsonData.optString("landscapeOrPortrait", null) != null){
					mainPageBackground.landscapeOrPortrait = Integer.parseInt(jsonData.optString("landscapeOrPortrait", null));
				}
				// optBoolean yields false when "defaultPosition" is missing.
				mainPageBackground.defaultPosition = jsonData.optBoolean("defaultPosition");
			}
			if(data.optJSONObject("secondPageImage") != null){
				JSONObject jsonData = data.optJSONObject("secondPageImage");
				meetingTypeSelectPageBackground.url = jsonData.optString("url", null);
				meetingTypeSelectPageBackground.md5 = jsonData.optString("md5", null);
				meetingTypeSelectPageBackground.landscapeOrPortrait = 0;
				if(jsonData.optString("landscapeOrPortrait", null) != null){
					meetingTypeSelectPageBackground.landscapeOrPortrait = Integer.parseInt(jsonData.optString("landscapeOrPortrait", null));
				}
				meetingTypeSelectPageBackground.defaultPosition = jsonData.optBoolean("defaultPosition");
			}
			if(data.optJSONObject("mainPageVertical") != null){
				JSONObject jsonData = data.optJSONObject("mainPageVertical");
				mainPageVertical.url = jsonData.optString("url", null);
				mainPageVertical.md5 = jsonData.optString("md5", null);
				mainPageVertical.landscapeOrPortrait = 0;
				if(jsonData.optString("landscapeOrPortrait", null) != null){
					mainPageVertical.landscapeOrPortrait = Integer.parseInt(jsonData.optString("landscapeOrPortrait", null));
				}
				mainPageVertical.defaultPosition = jsonData.optBoolean("defaultPosition");
			}
			if(data.optJSONObject("secondPageVertical") != null){
				JSONObject jsonData = data.optJSONObject("secondPageVertical");
				secondPageVertical.url = jsonData.optString("url", null);
				secondPageVertical.md5 = jsonData.optString("md5", null);
				secondPageVertical.landscapeOrPortrait = 0;
				if(jsonData.optString("landscapeOrPortrait", null) != null){
					secondPageVertical.landscapeOrPortrait = Integer.parseInt(jsonData.optString("landscapeOrPortrait", null));
				}
				secondPageVertical.defaultPosition = jsonData.optBoolean("defaultPosition");
			}
			if(data.optJSONObject("thirdPageImage") != null){
				JSONObject jsonData = data.optJSONObject("thirdPageImage");
				thirdPageImage.url = jsonData.optString("url", null);
				thirdPageImage.md5 = jsonData.optString("md5", null);
				thirdPageImage.landscapeOrPortrait = 0;
				if(jsonData.optString("landscapeOrPortrait", null) != null){
					thirdPageImage.landscapeOrPortrait = Integer.parseInt(jsonData.optString("landscapeOrPortrait", null));
				}
				thirdPageImage.defaultPosition = jsonData.optBoolean("defaultPosition");
			}
			// Clearing first means the list ends up holding only the menus built from this
			// message.
			if(menus == null){
				menus = new ArrayList<MainMenuInfo>();
			}else{
				menus.clear();
			}
			JSONArray menuArray = null;
			// The server list is used only when it has at least one element, so an empty array
			// falls through to the default menu just as a missing one does.
			if(data.optJSONArray("menus") != null && data.optJSONArray("menus").length() > 0){
				menuArray = data.optJSONArray("menus");
			}else{
				// 默认菜单
				menuArray = new JSONArray("[{\"title\":\"会议资料\",\"uri\":\"/docs\",\"icon\":\"icon-meeting\"},{\"title\":\"会议签到\",\"uri\":\"/sign\",\"icon\":\"icon-sign\"},{\"title\":\"会议类型\",\"uri\":\"/type\",\"icon\":\"icon-type\"},{\"title\":\"会议议程\",\"uri\":\"/agenda\",\"icon\":\"icon-agenda\"},{\"title\":\"会议投票\",\"uri\":\"/vote\",\"icon\":\"icon-vote\"},{\"title\":\"系统设置\",\"uri\":\"/setting\",\"icon\":\"icon-setting\"}]");
			}
			// Each element becomes one MainMenuInfo, and optString gives an empty string for a
			// missing title, uri or icon. An element that is not a JSON object makes optJSONObject
			// return null, and the next lines then throw.
			for(int i = 0; i < menuArray.length(); i++){
				JSONObject jsonMenu = menuArray.optJSONObject(i);
				MainMenuInfo menu = new MainMenuInfo();
				menu.setTitle(jsonMenu.optString("title"));
				menu.setUri(jsonMenu.optString("uri"));
				menu.setIcon(jsonMenu.optString("icon"));
				menus.add(menu);
			}
			// Assigned last, after every field is filled. A reply without "data" never reaches
			// this line, so any earlier configuration stays in place.
			AppConfig.CONFIGURE = this;
		}
	}
	
	/**
	 * Non-static inner class, so every instance is tied to an enclosing ConfigureInfo. url and md5
	 * stay null unless their keys are present.
	 */
	public class PageBackground {
		public String url = null;
		public String md5 = null;
		public int landscapeOrPortrait = 0;
		public boolean defaultPosition; // 默认的图片
		
		public PageBackground() {
		}
		
		public PageBackground(String url, String md5, int landscapeOrPortrait, boolean defaultPosition) {
			super();
			this.url = url;
			this.md5 = md5;
			this.landscapeOrPortrait = landscapeOrPortrait;
			this.defaultPosition = defaultPosition;
		}
	}
}
