/*
 * Holds the app's global configuration and state as static fields: server addresses and endpoint
 * names, broadcast action and extra keys, drawable ids, and session values such as the chosen
 * meeting and employee data. URL getters join the current web server address with an endpoint name
 * at call time, so setWebUrl or switchWebServer changes every later URL. setWebOnline and
 * setPushOnline keep online flags and, only when a flag changes, show a toast and send a broadcast
 * that receivers pick up by the action constants. Push host choice goes through setPushUrl and
 * switchPushServer, and the file name helpers build, recognise and shorten note file names.
 */
package com.garvetro.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import alderio.common.helper.MyLog;

import com.garvetro.meeting.info.ConfigureInfo;
import com.garvetro.meeting.info.EmployeeData;
import com.garvetro.meeting.info.MeetingInfo;
import com.garvetro.meeting.info.MeetingTypeInfo;

import java.util.Locale;

/**
 * 应用程序配置.
 * 
 */
public class AppConfig {
	
	/**
	 * Passed to Bugly.init by MainApplicationLike.onCreate as the app id.
	 */
	public static final String TENCENT_BUGLY_APP_ID="YOUR_BUGLY_APP_ID";

	/**
	 * Builds the address from URL_WEB_SERVER at call time, as every getter below that uses that
	 * field does, so a later setWebUrl or switchWebServer changes all of them.
	 */
	public static String getUrlAttachmentUpload() {
		return URL_WEB_SERVER + URL_ATTACHMENT_UPLOAD;
	}

	/** 备注上传：附件（带/）相对路径地址（批注到服务器动态生成）参数 */
	public static final String INTENT_KEY_UPLOAD_ATTACHMENT_FILE_PATH = "upload_attachment_file_path";
	/** 备注上传：附件ID参数 */
	public static final String INTENT_KEY_UPLOAD_ATTACHMENT_ID = "upload_attachment_id";

	/**
	 * Codes held by the splash, main and document page orientation fields further down, each of
	 * which starts at SCREEN_ORIENTATION_AUTO and can be reassigned.
	 */
	public static final int SCREEN_ORIENTATION_AUTO = 0;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
	public static final int SCREEN_ORIENTATION_PORTRAIT = 2;

	/** 推送主副服务器地址 */
	private static final String URL_PUSH_SERVER1 = "login.meeting.example";
	/**
	 * Alternate host for switchPushServer, which compares by string value against
	 * URL_PUSH_SERVER1; the host in use sits in URL_PUSH_SERVER.
	 */
	private static final String URL_PUSH_SERVER2 = "login.meeting.example";
	// 当前使用的推送服务器地址
	private static String URL_PUSH_SERVER = "login.meeting.example";
	/**
	 * 推送服务器端口
	 */
	private static final int URL_PUSH_SERVER_PORT = 37374;
	/**
	 * web服务器地址
	 */
	public static final String URL_WEB_SERVER1 = "http://login.meeting.example/";
	public static final String URL_WEB_SERVER2 = "http://login.meeting.example/";
	/**
	 * 启动页的方向
	 */
	public static int SPLASH_PAGE_SCREEN_ORIENTATION = SCREEN_ORIENTATION_AUTO;
	/**
	 * 主页面的方向
	 */
	public static int MAIN_PAGE_SCREEN_ORIENTATION = SCREEN_ORIENTATION_AUTO;
	/**
	 * 文档页面的方向
	 */
	public static int DOC_PAGE_SCREEN_ORIENTATION = SCREEN_ORIENTATION_AUTO;

	/** 页面获取的服务器地址 */
	private static final String URL_PAGE_SERVER = "file:///android_asset/html/";
	/** 说明页面的相对路径 */
	private static final String URL_CONTENT_HTML_PAGE = "page/html_content_page.html";

	/** web服务器地址 */
	private static String URL_WEB_SERVER = "http://login.meeting.example/";
	/** 获取议程：此议程所有附件，以及审批意见文件信息列表url */
	private static final String URL_MEETING_PROCESS = "attachmentMobile_meetingProcessFilelist";
	/** 获取当前会议所有投票（不包含已经结束的和没有轮到的） */
	private static final String URL_CURRENT_MEETING_VOTE_LIST = "voteMobile_getEnableVoteByMeeting";
	/** 批注上传 */
	private static final String URL_ATTACHMENT_UPLOAD = "attachmentMobile_annotate";

	/**
	 * 用户的会议签到
	 */
	private static final String URL_MEETING_SIGNED = "signInMobile_checkIn";

	/** 获取议程：议程（任务）信息 */
	private static final String URL_TOPIC_LIST = "folderMobile_listByMeeting?meetingId=";
	/** 投票：议题（显示）列表URL */
	private static final String URL_VOTE_INFO = "voteMobile_getVoteData";
	/** 提交投票结果 */
	private static final String URL_VOTE_THINGS_RESULT_SUBMIT = "voteMobile_voteResultInsert";
	/** 【升级】版本信息 */
	private static final String URL_UPDATE = "version_checkVersion";
	/** 附件：附件列表 */
	private static final String URL_FILE = "attachmentMobile_list";
	/** 记录用户读了哪些文档 */
	private static final String URL_READ_STATE = "openLog_insert";
	/** 获取【菜单】自定义权限 */
	private static final String URL_GET_ROLE = "filterRole_show";
	/** 根据名称获取座位 */
	private static final String URL_GET_SEAT_BY_NAME = "seatMobile_searchSeat";
	/** 根据 MAC 获取座位 */
	private static final String URL_GET_SEAT_BY_MAC = "seatMobile_macSeat";
	/** 会议列表 */
	private static final String URL_MEETING = "meetingMobile_list";
	/** 人员名单：用户名单（包括人员数据库） */
	private static final String URL_ROSTER = "employeeMobile_searchEmployee";
	/** 人员名单：用户名单图片数据库 */
	private static final String URL_ROSTER_DATABASE = "db/meeting.db";
	/** 人员名单：用户名单图片数据包 */
	private static final String URL_ROSTER_PHOTO_ZIP = "db/allPhoto.zip";
	/** 菜单中：会议名称列表 */
	private static final String URL_MENU_MEETING_LIST = "meetingMobile_listByType";
	/** 【菜单】三个菜单项 URL */
	private static final String URL_MENU = "attachmentMobile_folderType?select_folder=";
	/** 【登录】名称 */
	public static final String URL_LOGIN_NAME = "employeeMobileLogin_searchLogin";
	/** 【登陆】判断用户是否为关闭状态或者账号到期时间 */
	private static final String URL_LOGIN_TIMEOUT = "employeeMobileLogin_IsLoginTimeout";
	/**
	 * 请求登录状态
	 */
	public static final String URL_AUTH = "employeeMobile_searchEfM";
	/** 获取名称 */
	public static final String URL_GET_NAME = "employeeMobile_searchEfM";
	/**
	 * 申请用户
	 */
	public static final String URL_register = "employeeMobile_register";

	/**
	 * 手机端座位接口
	 */
	private static final String URL_SEAT = "seat";
	
	/**
	 * 会议类型
	 */
	private static final String URL_MEETING_TYPE = "meetingTypeMobile_list";
	/**
	 * App向服务器提交的反馈意见地址
	 */
	private static final String URL_FEEDBACK = "feedBack_add";

	/**
	 * 获取配置项：启动界面，第一页面，封面正反面（json文件数据）
	 */
	public static final String URL_CONFIGURE2 = "mobileConfig_imagesTwoStyle";

	// 设备识别号//Mac
	public static String DEVICE_ID = "";
	// 外出签到公用的Mac
	public static String MAC = null;

	/** 未绑定状态通知 */
	public static final String BROADCAST_FILTER_WEB_SERVER2 = "com.garvetro.meeting.broadcast.web2";

	/** 通道状态改变 */
	public static final String BROADCAST_FILTER_WEB_SERVER = "com.garvetro.meeting.broadcast.web";
	/**
	 * 广播附加数据标识:web 服务器状态
	 */
	public static final String BROADCAST_EXTRA_WEB_SERVER_STATE = "broadcast_extra_web_server_state";

	/**
	 * Extra key under which setNotBindOnline puts its string on the BROADCAST_FILTER_WEB_SERVER2
	 * broadcast, unlike the boolean carried under BROADCAST_EXTRA_WEB_SERVER_STATE.
	 */
	public static final String BROADCAST_EXTRA_WEB_SERVER_STATE2 = "broadcast_extra_web_server_state2";
	/**
	 * 广播附加数据标识:推送服务器状态
	 */
	public static final String BROADCAST_EXTRA_PUSH_SERVER_STATE = "broadcast_extra_push_server_state";
	
	/** 长连接收到报文 */
	public static final String BROADCAST_FILTER_SOCKET_JSON = "com.garvetro.meeting.broadcast.socket";
	/**
	 * 广播附加数据标识:json 报文 字串
	 */
	public static final String BROADCAST_EXTRA_SOCKET_JSON = "broadcast_extra_socket_json";

	/** 推送通道状态改变 */
	public static final String BROADCAST_FILTER_PUSH_SERVER = "com.garvetro.meeting.broadcast.push";

	/**
	 * Main Activity（启动界面）的背景改变
	 */
	public static final String BROADCAST_FILTER_BACKGROUND_CHANGE_MAIN = "com.garvetro.meeting.broadcast.backgound.main";
	/**
	 * MeetingTypeSelect（选会页面）的背景改变
	 */
	public static final String BROADCAST_FILTER_BACKGROUND_CHANGE_MEETING_TYPE_SELECT = "com.garvetro.meeting.broadcast.backgound.meetingTypeSelect";
	
	/**
	 * 文档页面的背景改变
	 */
	public static final String BROADCAST_FILTER_BACKGROUND_CHANGE_DOC_PAGE = "com.garvetro.meeting.broadcast.backgound.docPage";
	
	// 启动界面的背景
	/**
	 * 启动界面背景图
	 */
	public static final String BACKGROUND_MAIN = "SplashBackground";
	/**
	 * 启动界面竖屏背景图
	 */
	public static final String BACKGROUND_MAIN_VERTICAL = "SplashBackgroundVertical";
	/**
	 * 选会界面背景图
	 */
	public static final String BACKGROUND_MEETING_TYPE_SELECT = "MeetingTypeSelectBackground";
	/**
	 * 选会界面竖屏背景图
	 */
	public static final String BACKGROUND_MEETING_TYPE_SELECT_VERTICAL = "MeetingTypeSelectBackgroundVertical";

	// 启动页面默认是红色背景布局图片
	public static final int MianPageDefaultImage = R.drawable.splash_land_default_red;
	/**
	 * Same drawable as MianPageDefaultImage, so the blue and red splash defaults look alike.
	 */
	public static final int MianPageDefaultBlueImage = R.drawable.splash_land_default_red;
	// 选会页面，默认是红色背景布局图片
	public static final int MeetingTypeSelectPageDefaultImage = R.drawable.meeting_select_default_red;
	public static final int MeetingTypeSelectPageDefaultImageLand = R.drawable.meeting_select_land_default_red;

	/**
	 * Both blue meeting-select defaults reuse the red drawables of the two fields above.
	 */
	public static final int MeetingTypeSelectPageDefaultBlueImage = R.drawable.meeting_select_default_red;
	public static final int MeetingTypeSelectPageDefaultBlueImageLand = R.drawable.meeting_select_land_default_red;
	
	public static final String BROADCAST_LOADING_SETTING = "com.garvetro.meeting.broadcast.load.menu";

	// 服务器是否在线？
	private static boolean IS_WEB_ONLINE = true;

	// 推送服务器是否可以连上？
	private static boolean IS_PUSH_ONLINE = false;

	// 客户端的版本号
	public static String CLIENT_VERSION = "";

	// 是否显示 会投列表
	public static boolean IS_SHOW_SCREEN = false;

	public static String ATTACHMENT_THUMB_PHOTO_NAME_PREFIX = "thumb_";

	/** 用户信息数据 */
	public static EmployeeData Employee_Data = new EmployeeData();
	/** 用户名 */
	public static String MY_NAME = "";

	/** 文档列表选中文件夹 ID */
	public static int MEETING_FOLDER_ID = 1;

	/**
	 * 当前正在开会状态时选定的会议信息
	 */
	public static MeetingInfo MEETING_INFO = null;

	/** 选中的会议类型数据 meetingSelect */
	public static MeetingTypeInfo MEETING_TYPE_INFO = null;

	/** 选中的会议类型 ID */
	public static int MEETING_TYPE_ID = 1;

	/** 选中的会议类型 名称 */
	public static String MEETING_TYPE_NAME = "";

	/** 会议 ID */
	public static int MEETING_ID = 1;

	/** 登录时当前会议 ID */
	public static int CURRENT_MEETING_ID = 1;

	/** 登录时，用户登录名下是否拥有当前会议主持权限 */
	public static boolean CAN_MASTER = false;

	/** 电池当前电量 */
	public static int BATTERY_CURRENT = 0;
	/** 电池总电量 */
	public static int BATTERY_TOTAL = 0;
	/**
	 * 当前是会议模式，还是实时模式的开关，true-会议模式；false-实时模式。
	 */
	public static boolean IS_CURRENT_MEETING = false;

	/**
	 * 表示在外出签到
	 */
	public static Boolean isSignOutSide = false;

	/**
	 * 主菜单 URI
	 */
	public class MainMenuUri {
		/** 文档列表 URI */
		public static final String MAIN_MENU_URI_MEETING = "/docs";
		/** 会议议程 URI */
		public static final String MAIN_MENU_URI_AGENDA = "/agenda";
		/** 会议签到 URI */
		public static final String MAIN_MENU_URI_SIGN = "/sign";
		/** 投票 URI */
		public static final String MAIN_MENU_URI_VOTE = "/vote";
		/** 设置 URI */
		public static final String MAIN_MENU_URI_SETTING = "/setting";
		/** 会议类别选择页面 URI */
		public static final String MAIN_MENU_URI_TYPE = "/type";
	}

	/**
	 * 主菜单图标 type/id
	 */
	public class MainMenuType {
		/** 文档列表 */
		public static final String MAIN_MENU_ICON_MEETING = "icon-meeting";
		/** 会议议程 */
		public static final String MAIN_MENU_ICON_AGENDA = "icon-agenda";
		/** 会议签到 */
		public static final String MAIN_MENU_ICON_SIGN = "icon-sign";
		/** 投票 */
		public static final String MAIN_MENU_ICON_VOTE = "icon-vote";
		/** 设置 */
		public static final String MAIN_MENU_ICON_SETTING = "icon-setting";
		/** 会议类别选择页面 */
		public static final String MAIN_MENU_ICON_TYPE = "icon-type";
	}

	/** 服务器下发的配置项 */
	public static ConfigureInfo CONFIGURE = null;

	/** 客户端版本 */
	public static String getClientVersion(Context context) {
		// Stays null, and null is returned, when the package manager cannot find this app's
		// package name.
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			// The GET_ACTIVITIES flag also loads the activity list, though only versionName is
			// read.
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 【接口】更新 URL
	 */
	public static String getUrlUpdate() {
		// Endpoint without parameters; getUrlUpdate(Context) appends version and device id to it.
		return URL_WEB_SERVER + URL_UPDATE;
	}

	public static final String getUrlMeeting() {
		return URL_WEB_SERVER + URL_MEETING;
	}

	public static final String getUrlMeetingType(){
		return URL_WEB_SERVER + URL_MEETING_TYPE;
	}
	
	public static final String getUrlMeetingProcessFileList() {
		return URL_WEB_SERVER + URL_MEETING_PROCESS;
	}

	public static final String getUrlCurrentMeetingVoteList() {
		return URL_WEB_SERVER + URL_CURRENT_MEETING_VOTE_LIST;
	}

	/**
	 * URL 拼装：文档列表，文档下载地址
	 */
	public static final String getDownLoadFileUrl(String fileUrl) {
		// Drops one leading slash or backslash because the web address, as set here, already ends
		// with a slash, so /files/a.pdf becomes the server address followed by files/a.pdf. A null
		// fileUrl throws NullPointerException here.
		if (fileUrl.startsWith("/") || fileUrl.startsWith("\\")) {
			fileUrl = fileUrl.substring(1);
		}
		return getWebUrl() + fileUrl;
	}

	public static String getUrlVoteInfo() {
		return URL_WEB_SERVER + URL_VOTE_INFO;
	}

	public static String getUrlVoteThingsResultSubmit() {
		return URL_WEB_SERVER + URL_VOTE_THINGS_RESULT_SUBMIT;
	}

	/**
	 * 在线更新地址
	 */
	public static String getUrlUpdate(Context context) {
		try {
			// With CLIENT_VERSION 4.5.2 and an empty DEVICE_ID this gives the update endpoint plus
			// ?version=4.5.2&useMac=; a null field is written as the text null.
			return getUrlUpdate() + "?version=" + CLIENT_VERSION + "&useMac=" + DEVICE_ID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only if building the string above threw; returns the endpoint with no query.
		return URL_WEB_SERVER + URL_UPDATE;
	}

	/**
	 * 获取【菜单】自定义权限
	 */
	public static String getUrlGetRole() {
		return URL_WEB_SERVER + URL_GET_ROLE;
	}

	/**
	 * 记录用户读了哪些文档
	 */
	public static String getUrlReadState() {
		return URL_WEB_SERVER + URL_READ_STATE;
	}

	/**
	 * 获取 文件信息 列表
	 */
	public static String getUrlFile() {
		return URL_WEB_SERVER + URL_FILE;
	}

	/** 获取 人员名单-数据包 */
	public static String getUrlRosterZip() {
		return URL_WEB_SERVER + URL_ROSTER_PHOTO_ZIP;
	}

	/** 获取 人员名单－数据库文件 */
	public static String getUrlRosterDatabase() {
		return URL_WEB_SERVER + URL_ROSTER_DATABASE;
	}

	/** 获取 人员名单 */
	public static String getUrlRoster() {
		return URL_WEB_SERVER + URL_ROSTER;
	}

	/** 获取 某类会议列表 */
	public static String getUrlMenu_MeetingList() {
		return URL_WEB_SERVER + URL_MENU_MEETING_LIST;
	}

	public static final String getUrlFeedBack() {
		return URL_WEB_SERVER + URL_FEEDBACK;
	}

	/**
	 * 获取配置项
	 */
	public static String getConfigure() {
		return URL_WEB_SERVER + URL_CONFIGURE2;
	}

	/**
	 * 会议签到
	 */
	public static String getUrlMeetingSigned() {
		return URL_WEB_SERVER + URL_MEETING_SIGNED;
	}

	/**
	 * 拼装批注文件名
	 */
	public static String getNoteFileName(String part1, String part2) {

		// Example: parts 12 and a.pdf give note_12_a.pdf, which isNoteFileName accepts; a null
		// part is formatted as the text null.
		return String.format("note_%s_%s", part1, part2);
	}

	/**
	 * 从路径中取出文件名
	 */
	public static String getFileName(String value) {
		// Null or empty input yields null, not an empty string.
		if (TextUtils.isEmpty(value)) {
			return null;
		}
		// lastIndexOf gives -1 when there is no slash, so the whole value is kept; docs/report.pdf
		// gives report.pdf.
		String name = value.substring(value.lastIndexOf("/") + 1);
		// Note names of at least 38 characters lose their first 38; a note name of exactly 38
		// gives an empty string, and shorter note names come back whole.
		if (name.startsWith("note_") && name.length() >= 38) {
			return name.substring(38);
		} else {
			return name;
		}
	}

	/**
	 * 是否是批注？
	 */
	public static boolean isNoteFileName(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		// Tests the start of the whole string in lower case, so NOTE_a.pdf counts but
		// dir/note_a.pdf does not; pass the bare name.
		return value.toLowerCase(Locale.getDefault()).startsWith("note_");
	}

	/**
	 * 更改服务器平台域名
	 * 
	 * @param serverUrl
	 *            服务器平台URL
	 */
	public static void setWebUrl(String serverUrl) {
		// Endpoint names are appended with no separator, so the address needs its trailing slash;
		// without it the host would run straight into the endpoint name, as in
		// hostmeetingMobile_list.
		URL_WEB_SERVER = serverUrl;
	}

	/**
	 * 更改推送服务器域名
	 */
	public static void setPushUrl(String pushServerUrl) {
		// Any host is accepted; switchPushServer afterwards compares it with URL_PUSH_SERVER1 and,
		// if it differs, replaces it with that host and returns 1.
		URL_PUSH_SERVER = pushServerUrl;
	}

	public static String getWebUrl() {
		return URL_WEB_SERVER;
	}

	/**
	 * 切换 WEB 服务器（参数未使用，始终切到主服务器）
	 */
	public static void switchWebServer(int index) {
		// Also discards any address earlier given to setWebUrl.
		URL_WEB_SERVER = URL_WEB_SERVER1;
	}

	/**
	 * 设置WEB服务器的在线模式
	 */
	public static void setWebOnline(boolean isOnline, Context context) {
		// Toast and broadcast happen only on a change of state; a repeated value just rewrites the
		// flag. The flag starts true, so a first call with true stays silent and a first call with
		// false announces offline mode.
		if (IS_WEB_ONLINE && !isOnline) {
			Toast.makeText(context, context.getText(R.string.app_name) + "当前处于离线模式！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction(BROADCAST_FILTER_WEB_SERVER);
			intent.putExtra(BROADCAST_EXTRA_WEB_SERVER_STATE, isOnline);
			// Receivers registered for BROADCAST_FILTER_WEB_SERVER read the new state from this
			// boolean extra.
			context.sendBroadcast(intent);
		} else if (!IS_WEB_ONLINE && isOnline) {
			Toast.makeText(context, context.getText(R.string.app_name) + "当前处于在线模式！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction(BROADCAST_FILTER_WEB_SERVER);
			intent.putExtra(BROADCAST_EXTRA_WEB_SERVER_STATE, isOnline);
			context.sendBroadcast(intent);
		}
		// Updated after the checks, which must compare against the previous state.
		IS_WEB_ONLINE = isOnline;
	}

	/**
	 * Broadcasts on every call, keeping no state and showing no toast.
	 */
	public static void setNotBindOnline(String isBind, Context context) {
		Intent intent = new Intent();
		intent.setAction(BROADCAST_FILTER_WEB_SERVER2);
		intent.putExtra(BROADCAST_EXTRA_WEB_SERVER_STATE2, isBind);
		context.sendBroadcast(intent);
	}

	/**
	 * 获取WEB服务器的在线模式
	 */
	public static boolean getWebOnline() {
		// Reports the flag last stored by setWebOnline; true until the first call with false.
		return IS_WEB_ONLINE;
	}

	/**
	 * 切换推送服务器
	 */
	public static int switchPushServer() {
		// 交换推送主副服务器
		if (URL_PUSH_SERVER.equals(URL_PUSH_SERVER1)) {
			// Because the check is by value and the two hosts as they stand are equal, this branch
			// runs on each call that follows no other setPushUrl, returning 2 with the address
			// text unchanged.
			URL_PUSH_SERVER = URL_PUSH_SERVER2;
			return 2;
		} else {
			URL_PUSH_SERVER = URL_PUSH_SERVER1;
			// Reached only after setPushUrl stored some other host; the return value tells the
			// caller which of the two hosts is now in use.
			return 1;
		}
	}

	/**
	 * 设置推送服务器的在线模式
	 */
	public static void setPushOnline(boolean isOnline, Context context) {
		// Mirrors setWebOnline, but the flag starts false, so the first call with true toasts that
		// the push server is connected and broadcasts true.
		if (IS_PUSH_ONLINE && !isOnline) {
			Toast.makeText(context, context.getText(R.string.app_name) + "无法连接到推送服务器！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction(BROADCAST_FILTER_PUSH_SERVER);
			intent.putExtra(BROADCAST_EXTRA_PUSH_SERVER_STATE, isOnline);
			context.sendBroadcast(intent);
		} else if (!IS_PUSH_ONLINE && isOnline) {
			Toast.makeText(context, context.getText(R.string.app_name) + "已连接到推送服务器！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction(BROADCAST_FILTER_PUSH_SERVER);
			intent.putExtra(BROADCAST_EXTRA_PUSH_SERVER_STATE, isOnline);
			context.sendBroadcast(intent);
		}
		IS_PUSH_ONLINE = isOnline;
		// Logged on every call, whether or not the state changed.
		MyLog.d("AppConfig", "set push online is [ " + IS_PUSH_ONLINE + " ]");
	}

	/**
	 * 
	 * @return IS_PUSH_ONLINE
	 */
	public static boolean getPushOnline() {
		// False until setPushOnline is first called with true.
		return IS_PUSH_ONLINE;
	}

	/**
	 * 获取推送服务器域名
	 */
	public static String getPushUrl() {
		// Host chosen by setPushUrl or switchPushServer; the port from getPushPort never changes.
		return URL_PUSH_SERVER;
	}

	/**
	 * 获取推送服务器端口
	 */
	public static int getPushPort() {
		return URL_PUSH_SERVER_PORT;
	}

	/** 会议议程：关联议程url */
	public static String getTopicList() {
		// The endpoint name ends in meetingId=, so callers append the meeting id to the returned
		// string.
		return URL_WEB_SERVER + URL_TOPIC_LIST;
	}

	/**
	 * 检测是否是外部登录或授权的接口
	 */
	public static String getCheckAuthStateUrl() {
		return URL_WEB_SERVER + URL_AUTH;
	}

	public static String getRegisterUrl() {
		return URL_WEB_SERVER + URL_register;
	}

	/** 说明页面，即html网页的路径 */
	public static String getContentHtmlPageURL() {
		// Points into the app's bundled assets under html/page/ and does not follow setWebUrl.
		return URL_PAGE_SERVER + URL_CONTENT_HTML_PAGE;
	}

}
