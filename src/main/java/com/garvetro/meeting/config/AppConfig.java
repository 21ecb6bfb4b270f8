/*
 * Holds the app's process-wide static configuration: server address constants, endpoint paths,
 * broadcast action and extra names, and mutable state such as the active web and push server, the
 * current meeting and login details. URL getters join the web prefix selected at call time
 * (URL_WEB_SERVER) with a fixed endpoint path, so switchWebServer changes every URL built
 * afterwards. Download URLs and the push port are derived from whichever prefix or push IP is
 * currently active. setWebOnline and setPushOnline store connection flags and notify the app by
 * toast and broadcast only when a flag changes. Device helpers read the MAC address, device id and
 * version from Android services, with a stored MAC taking priority.
 */
package com.garvetro.meeting.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.garvetro.meeting.R;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.info.MeetingInfo;
import com.test.LoginHelper;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Every member is static, so the mutable fields below act as one shared state for the whole
 * process, read directly by the getters and switch methods.
 */
public class AppConfig {

    // crash用户id
    public static final String CRASH_USER_ID = "MeetingPcAdapter";

    // bugly appid
    public static final String TENCENT_BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";

    // 人脸识别相似度
    public static final float FACE_SIMILAR_SIZE = 0.85f;

    // 版本协议
    public static final String MEETING_USER_VERSION = "truck:v";

    /**
     * 头像文件前缀
     **/
    public static final String HEAD_FILE_NAME_PREFIX = "head_";

    /**
     * 子会谈成员是否需要签到状态
     */
    public static final int FLAG_SIGN_NULL = -1;

    /**
     * The negative sign flags (-1, -2, -3) lie outside the 0 to 2 range of the need/yes flags, so
     * a sign test separates the two groups.
     */
    public static final int FLAG_SIGN_PEOPLE_HAVE_NOT_SEAT = -2;

    public static final int FLAG_SIGN_HAVE_NOT_CHILD_MEETING = -3;

    // 不需要签到
    public final static int FLAG_SIGN_UN_NEED = 0;

    public final static int FLAG_SIGN_NEED = 1;

    public final static int FLAG_SIGN_YES = 2;

    // 未签到
    public final static int FLAG_SIGN_NO = 1;

    /**
     * 横屏
     **/
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

    /**
     * 竖屏
     **/
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    /**
     * 自动
     **/
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    // 内网接口地址
    public static String INTERNAL_INTERFACE_PREFIX = "http://meeting-server.example/";

    // 外网接口地址
    public static String PUBLIC_INTERFACE_PREFIX = "http://meeting-server.example/";

    // 内网下载地址
    public static String INTERNAL_DOWNLOAD_PREFIX = "http://meeting-server.example/";

    // 外网下载地址
    public static String PUBLIC_DOWNLOAD_PREFIX = "http://meeting-server.example/";

    // 内网推送服务ip地址
    public static String INTERNAL_NETTY_IP = "203.0.113.10";

    // 外网推送服务ip地址
    public static String PUBLIC_NETTY_IP = "203.0.113.10";

    // 服务器连接状态切换提示
    public static final String BROADCAST_FILTER_WEB_SERVER = "com.garvetro.meeting.broadcast.web";
    /**
     * Key of the boolean extra that setWebOnline puts on intents sent with the
     * BROADCAST_FILTER_WEB_SERVER action; it holds the new online state.
     */
    public static final String BROADCAST_EXTRA_WEB_SERVER_STATE = "broadcast_extra_web_server_state";
    public static final String BROADCAST_EXTRA_WEB_SERVER_STATE_MESSAGE = "broadcast_extra_web_server_state_msg";

    // 即时通信地址
    public static String URL_MSG = "http://203.0.113.11:7070/";

    /**
     * netty连接端口号
     */
    public static int INTERNAL_NETTY_PORT = 37375;

    /**
     * 外网netty连接端口号
     */
    public static int PUBLIC_NETTY_PORT = 37375;

    /**
     * netty连接服务ip地址
     */
    public static String URL_PUSH_SERVER = AppConfig.INTERNAL_NETTY_IP;

    /**
     * netty连接状态广播过滤器
     **/
    public static final String BROADCAST_FILTER_PUSH_SERVER = "com.garvetro.meeting.broadcast.push";

    /**
     * netty连接状态广播的内容
     **/
    public static final String BROADCAST_EXTRA_PUSH_SERVER_STATE = "broadcast_extra_push_server_state";

    /**
     * 服务器地址（默认内网）
     **/
    public static String URL_WEB_SERVER = AppConfig.INTERNAL_INTERFACE_PREFIX;
    /**
     * 获取人员信息（正文）
     **/
    private static final String URL_ROSTER = "employeeMobile_searchEmployee";
    /**
     * 获取新版人员信息（手机验证码登录）
     **/
    private static final String URL_NEW_ROSTER = "employeeMobile_searchNewEmployee";
    /**
     * 获取数据库文件下载地址
     **/
    private static final String URL_ROSTER_DATABASE = "db/meeting.db";

    /**
     * 获取人员头像压缩文件下载地址
     **/
    private static final String URL_ROSTER_PHOTO_ZIP = "db/allPhoto.zip";
    /**
     * 检查更新
     **/
    private static final String URL_UPDATE = "version_checkVersion";
    /**
     * 检查服务器文件版本信息，判断是否可同步
     **/
    private static final String URL_CHECK_DOWNLOAD_FILE = "attachmentMobile_canDown?useMac=";
    /**
     * 获取会议资料列表
     **/
    private static final String URL_FILE = "attachmentMobile_list";

    /**
     * 获取新版会议资料列表
     **/
    private static final String URL_NEW_FILE = "attachmentMobile_newlist";
    /**
     * 获取其他版本文件接口(视频等资料的请求)
     *
     * @method + meetingId = otherFileMobile_list?meetingId=+当前会谈id
     */
    private static final String URL_OTHER_FILE = "otherFileMobile_list?meetingId=";
    /**
     * 提交文件已阅通知
     **/
    private static final String URL_READ_STATE = "openLog_insert";
    /**
     * 由id获取到对应话筒名字+车牌号（适用于座位表中只逗弄了话筒id号的情况）
     **/
    public static final String URL_GET_NAME = "employeeMobile_searchEfM";
    /**
     * 根据座位类型获取座位信息（会谈介质）
     **/
    private static final String URL_GET_SEAT_BY_TYPE_ID = "mo_seat_arrange?typeId=";
    /**
     * 根据座位人物名字获取座位信息（会谈介质）+seatName=座位人物名字
     **/
    private static final String URL_GET_SEAT_BY_NAME = "seatMobile_searchSeat";

    /**
     * 根据会谈id获取座位类型～
     */
    private static final String URL_GET_SEAT_TYPE = "seatType_list_mobile?meetingId=";
    /**
     * 作用：通过ID查询对应ID下所有身份用于搜索查询的筛选
     */
    private static final String URL_GET_ROLE = "filterRole_show";
    /**
     * 座位资料
     **/
    private static final String URL_SEAT = "seat";
    /**
     * 目录列表
     **/
    private static final String URL_MENU = "attachmentMobile_folderType?select_folder=";
    /**
     * 获取会谈列表
     **/
    private static final String URL_MEETING = "meetingMobile_list";
    /**
     * 获取会谈签到信息列表
     */
    private static final String URL_MEETING_SIGN_INFO = "";

    /**
     * 获取会谈是否需要签到
     */
    private static final String URL_GET_IS_NEED_SIGNED = "meetingMobile_signed?useMac=";

    /**
     * 获取子会谈信息座位表背景
     */
    private static final String URL_CHILD_MEETING_SEAT_IMG = "mo_seat_background?meetingId=";

    /**
     * 获取子会谈信息列表
     */
    private static final String URL_CHILD_MEETING_LIST = "seatType_list_mobile?meetingId=";

    /**
     * 会谈签到的url
     */
    private static final String URL_MEETING_SIGNED = "meetingMobile_signin";

    /**
     * 意见反馈
     **/
    private static final String URL_FEEDBACK = "feedBack_add";
    /**
     * 提交推送文件命令
     **/
    private static final String URL_PUSH_FILE_COMMAND = "pushMobile_updatePushFileCommand";
    /**
     * 提交下载文件命令
     **/
    private static final String URL_DOWNLOAD_FILE_COMMAND = "pushMobile_updateDownloadFileCommand";

    /**
     * 获取手机验证码后进行登录
     **/
    private static final String URL_LOGIN_BY_PHONE = "mobile_login";

    /**
     * 获取人员分组信息
     */
    private static final String URL_GET_EMPLOYEE_GROUP = "employeeMobile_listGroup";

    /**
     * Endpoint path joined to the web-server prefix by getUrlAttachmentCanMail.
     */
    private static final String URL_GET_ATTACHMENT_CANMAIL = "attachmentMobile_canMail";

    /**
     * 获取手机验证码
     */
    private static final String URL_GET_MSGCODE_BY_PHONE = "employeeMobile_employeeGetMsgCode";

    /**
     * 登出
     */
    private static final String URL_LOGOUT_BY_MAC_AND_MEETINGS = "employeeMobile_employeeLogout";

    /**
     * 判断是否已经绑定MAC地址
     */
    private static final String URL_CHECK_MAC_IS_BIND = "employeeMobile_isBindMAC";

    /**
     * 人脸识别登录
     */
    private static final String URL_FACE_LOGIN = "mobile_faceLogin?useMac=";

    /**
     * 获取人员信息地址
     **/
    public static String getUrlRoster() {
        // Each getter reads URL_WEB_SERVER when it is called, so a URL built before a server
        // switch keeps the old prefix and must be rebuilt after switchWebServer.
        return URL_WEB_SERVER + URL_ROSTER;
    }

    /**
     * 获取新版人员信息（手机验证码登录）地址
     **/
    public static String getUrlNewRoster() {
        return URL_WEB_SERVER + URL_NEW_ROSTER;
    }

    /**
     * 获取人员头像压缩文件下载地址
     */
    public static String getUrlRosterZip() {
        // Built from the web-server prefix, not from getFileServerUrl, so it follows
        // switchWebServer but ignores the separate download prefixes.
        return URL_WEB_SERVER + URL_ROSTER_PHOTO_ZIP;
    }

    /**
     * 获取人员数据库文件下载地址
     */
    public static String getUrlRosterDatabase() {
        return URL_WEB_SERVER + URL_ROSTER_DATABASE;
    }

    /**
     * Returns the update endpoint without a query; the Context overload below appends the version
     * and device parameters.
     */
    public static String getUrlUpdate() {
        return URL_WEB_SERVER + URL_UPDATE;
    }

    public static String getUrlUpdate(Context context) {
        String url = getUrlUpdate();
        try {
            // CLIENT_VERSION is read from the static field rather than from getClientVersion, so
            // it must be assigned first; the result looks like prefix +
            // version_checkVersion?version=1.2&useMac=<device id>.
            url += "?version=" + CLIENT_VERSION + "&useMac=" + getDeviceId(context);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the query throws, the partly built string is dropped and the update
            // endpoint is returned with no query.
            url = URL_WEB_SERVER + URL_UPDATE;
        }
        return url;
    }

    /**
     * 获取资料地址
     **/
    public static String getUrlFile() {
        return URL_WEB_SERVER + URL_FILE;
    }

    /**
     * 新版资料地址
     */
    public static String getUrlNewFile() {
        return URL_WEB_SERVER + URL_NEW_FILE;
    }

    /**
     * @return String
     * @discription 返回其他版本的资料请求地址
     */
    public static String getUrlOtherFile(int meetingId) {
        // The id is appended as text, e.g. meetingId 42 gives prefix +
        // otherFileMobile_list?meetingId=42.
        return URL_WEB_SERVER + URL_OTHER_FILE + meetingId;
    }

    /**
     * 提交文件已阅通知地址
     **/
    public static String getUrlReadState() {
        return URL_WEB_SERVER + URL_READ_STATE;
    }

    /**
     * 由id获取名字的接口地址
     **/
    public static String getUrlGetName() {
        return URL_WEB_SERVER + URL_GET_NAME;
    }

    public static String getUrlGetRole() {
        return URL_WEB_SERVER + URL_GET_ROLE;
    }

    /**
     * 根据座位类型获取座位表
     **/
    public static String getUrlGetSeatByTypeId() {
        // The path ends in typeId=, so the caller appends the seat type id itself.
        return URL_WEB_SERVER + URL_GET_SEAT_BY_TYPE_ID;
    }

    /**
     * 根据座位人物名字获取座位信息
     */
    public static String getUrlGetSeatByName() {
        return URL_WEB_SERVER + URL_GET_SEAT_BY_NAME;
    }

    /**
     * 根据会谈id获取会谈类型id
     */
    public static String getUrlGetSeatType() {
        // Ends in meetingId=, so the caller must append the meeting id.
        return URL_WEB_SERVER + URL_GET_SEAT_TYPE;
    }

    /**
     * 座位资料地址
     **/
    public static String getUrlSeat() {
        return URL_WEB_SERVER + URL_SEAT;
    }

    /**
     * 菜单地址
     **/
    public static String getUrlMenu() {
        // Uses the static MEETING_FOLDER_ID, e.g. folder 7 gives prefix +
        // attachmentMobile_folderType?select_folder=7.
        return URL_WEB_SERVER + URL_MENU + MEETING_FOLDER_ID;
    }

    /**
     * 菜单地址
     **/
    public static String getUrlMenu(int folderId) {
        // CURRENT_JOINED_MEETING must be set first, otherwise reading its items throws
        // NullPointerException. The argument is compared with each item's meetingId, and the first
        // match supplies its baseFolderId for the URL.
        for (MeetingInfo.ItemInfo item : CURRENT_JOINED_MEETING.items) {
            if (item.meetingId == folderId) {
                return URL_WEB_SERVER + URL_MENU + item.baseFolderId;
            }
        }
        // Null when no joined item has that meetingId, so callers must check the result before
        // using it.
        return null;
    }

    /**
     * 获取人员分组信息
     */
    public static String getUrlEmployeeGroupList() {
        return URL_WEB_SERVER + URL_GET_EMPLOYEE_GROUP;
    }

    /**
     * 判断是否可以长按某文件进行附件转发的地址
     */
    public static String getUrlAttachmentCanMail() {
        return URL_WEB_SERVER + URL_GET_ATTACHMENT_CANMAIL;
    }

    /**
     * 获取手机验证码，由电话号码获取验证码（消息推直接过送到手机）
     */
    public static String getUrlMsgCodeByPhone() {
        // Built from URL_MSG, not from the web-server prefix, so switchWebServer has no effect on
        // this address.
        return URL_MSG + URL_GET_MSGCODE_BY_PHONE;
    }

    /**
     * 由手机验证码进行登录
     */
    public static String getUrlLoginByPhone() {
        return URL_WEB_SERVER + URL_LOGIN_BY_PHONE;
    }

    /**
     * 进入界面注销登出的地址
     */
    public static String getUrlLogoutByMACAndMeetings() {
        return URL_WEB_SERVER + URL_LOGOUT_BY_MAC_AND_MEETINGS;
    }

    /**
     * 判断mac是否已经绑定
     */
    public static String getUrlIsBindMAC() {
        return URL_WEB_SERVER + URL_CHECK_MAC_IS_BIND;
    }

    /**
     * 意见反馈地址
     **/
    public static final String getUrlFeedBack() {
        return URL_WEB_SERVER + URL_FEEDBACK;
    }

    /**
     * 获取会谈列表地址
     **/
    public static final String getUrlMeeting() {
        return URL_WEB_SERVER + URL_MEETING;
    }

    /**
     * @return String
     * @method 获取会谈下文件下载地址
     */
    public static final String getFileServerUrl() {
        // Picks the download prefix that matches the active interface prefix: internal when
        // URL_WEB_SERVER equals INTERNAL_INTERFACE_PREFIX, public otherwise.
        return URL_WEB_SERVER.equals(INTERNAL_INTERFACE_PREFIX) ? INTERNAL_DOWNLOAD_PREFIX : PUBLIC_DOWNLOAD_PREFIX;
    }

    /**
     * 判断是否可以进行文件的获取下载
     */
    public static final String getUrlCheckDownloadFile(Context context) {
        // Reads the static MAC field directly, so MAC must be assigned before this call; the
        // download prefix is used rather than the web prefix.
        return getFileServerUrl() + URL_CHECK_DOWNLOAD_FILE + MAC;
    }

    /***
     * 获取文件的下载连接
     *
     */

    public static final String getDownLoadFileUrl(String fileName) {
        // Only one leading slash or backslash is removed, so that the prefix's trailing slash is
        // not doubled: "/docs/a.pdf" becomes prefix + "docs/a.pdf", but "//a" keeps one slash. A
        // null fileName throws.
        if (fileName.startsWith("/") || fileName.startsWith("\\")) {
            fileName = fileName.substring(1);
        }
        return getFileServerUrl() + fileName;
    }

    public static final int getRosterId() {
        // Depends on the shared MEETING_FOLDER_ID: folder 119 gives 62, and any other folder,
        // including the default 1, gives 63.
        return MEETING_FOLDER_ID == 119 ? 62 : 63;
    }

    public static final int getRosterRegion() {
        // Uses the same branch as getRosterId, so the region array and roster id always change
        // together.
        return MEETING_FOLDER_ID == 119 ? R.array.region : R.array.region2;
    }

    /**
     * 人大和政协的特殊显示
     */
    public static final boolean isRenDaOrZhengxie() {
        // True only for folder ids 119 and 140; every other MEETING_FOLDER_ID value returns false.
        return MEETING_FOLDER_ID == 119 || MEETING_FOLDER_ID == 140;
    }

    public static final int getSplashButton(int folderId) {
        // Unlike getRosterId, this takes the folder id as an argument, so it can be evaluated
        // before MEETING_FOLDER_ID is set; ids other than 119 and 140 get the default selector.
        if (folderId == 119) {
            return R.drawable.selector_btn_go1;
        } else if (folderId == 140) {
            return R.drawable.selector_btn_go2;
        }

        return R.drawable.selector_btn_go;
    }

    public static final int getSplashButtonByEnterButtonBackGround(String enterButtonBackGround) {
        // Compared as text, ignoring case; any value other than "1" or "2" gets the default
        // selector, and a null argument throws.
        if (enterButtonBackGround.equalsIgnoreCase("1")) {
            return R.drawable.selector_btn_go1;
        } else if (enterButtonBackGround.equalsIgnoreCase("2")) {
            return R.drawable.selector_btn_go2;
        } else {
            return R.drawable.selector_btn_go;
        }
    }

    /**
     * 获取接口地址前缀
     */
    public static String getWebUrl() {
        return URL_WEB_SERVER;
    }

    // MAC地址
    public static String MAC = null;

    /**
     * 获取手机mac地址
     */
    public static String getLocalMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // Colons are stripped, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". Any failure,
            // including a missing Wi-Fi service, leaves mac null.
            mac = info.getMacAddress().replace(":", "");
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * 通过网络接口获取wlan0的mac地址
     *
     * @throws SocketException
     */
    public static String getMacAddress() throws SocketException {
        String mac = null;
        // Failure to list interfaces propagates as SocketException to the caller, which
        // getMacByWifiOrLocal catches.
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        Log.d("TEST_BUG", " interfaceName = " + interfaces);
        while (interfaces.hasMoreElements()) {
            NetworkInterface iF = interfaces.nextElement();

            // Interfaces with no hardware address are skipped before formatting, so only real
            // addresses are compared below.
            byte[] addr = iF.getHardwareAddress();
            if (addr == null || addr.length == 0) {
                continue;
            }

            StringBuilder buf = new StringBuilder();
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits and a colon, e.g. bytes 0x0A, 0x1B
                // give "0A:1B:".
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                // Drops the trailing colon left by the loop, giving "0A:1B".
                buf.deleteCharAt(buf.length() - 1);
            }
            String temp = buf.toString();

            Log.d("TEST_BUG", "interfaceName=" + iF.getName() + ", mac=" + temp);
            String interfaceName = iF.getName();

            // Only an interface named exactly wlan0 is kept; the others are only logged, and if
            // several match, the last one seen wins.
            if (interfaceName.equals("wlan0")) {
                Log.d("TEST_BUG", " interfaceNamewifi =" + interfaceName + ", mac=" + temp);
                mac = temp;
            }
        }

        // Normalises a found address to lowercase hex without separators, e.g. "0A:1B:2C:3D:4E:5F"
        // becomes "0a1b2c3d4e5f"; with no wlan0 match the method returns null.
        if (mac != null && !mac.equalsIgnoreCase("")) {

            mac = mac.replace(":", "");
            mac = mac.toLowerCase();
        }
        return mac;

    }

    /**
     * 获取mac地址，优先使用本地保存的值
     */

    public static String getMacByWifiOrLocal(Context context) {

        // A stored MAC takes priority, so the interfaces are read only when nothing non-empty has
        // been saved.
        String mac = LoginHelper.getMac(context);
        if (mac == null || mac.equalsIgnoreCase("")) {
            try {
                mac = getMacAddress();
                if (mac != null && !mac.equalsIgnoreCase("")) {
                    // A freshly read address is persisted, so later calls return it from storage
                    // without scanning the interfaces.
                    LoginHelper.saveMac(context, mac);
                } else {
                    // When the scan finds nothing, storage is read again in case a value was saved
                    // meanwhile.
                    mac = LoginHelper.getMac(context);
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }

            if (mac == null) {
                // Reached after a SocketException left mac null, giving storage one more chance.
                mac = LoginHelper.getMac(context);
            }

            if (mac == null || mac.equalsIgnoreCase("")) {
                // Last fallback, so the method never returns null or an empty string.
                mac = "020000000000";
            }

        }

        return mac;

    }

    /**
     * wifi 判断是否链接wifi环境
     */

    public static boolean isWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and its type is Wi-Fi; no connection or a mobile
        // connection gives false.
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 获取手机设备号
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, such as a SecurityException when the phone-state permission is
            // missing, is swallowed and yields null.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public static String getClientVersion(Context context) {
        String version = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 1);
            // Returns the versionName text; if the package lookup fails, version stays null.
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * socket json串广播过滤器
     **/
    public static final String BROADCAST_FILTER_SOCKET_JSON = "com.garvetro.meeting.broadcast.socket";

    /**
     * socket json串广播内容
     **/
    public static final String BROADCAST_EXTRA_SOCKET_JSON = "broadcast_extra_socket_json";
    /**
     * 更新目录广播过滤器
     **/
    public static final String BROADCAST_FILTER_UPDATE_FOLDER = "com.garvetro.meeting.broadcast.update_folder";
    /**
     * 更新目录广播权限（签名级，只有本应用能发送和接收）
     **/
    public static final String PERMISSION_UPDATE_FOLDER = "com.garvetro.meeting.permission.UPDATE_FOLDER";
    /**
     * 会议id广播内容
     **/
    public static final String BROADCAST_EXTRA_MEETING_ID = "broadcast_extra_meeting_id";

    /**
     * 缓存文件类型广播过滤器
     **/
    public static String BROADCAST_FILTER_PHOTO_CACHE_SERVER = "com.garvetro.meeting.broadcast.photo.cache";

    /**
     * 缓存文件类型广播内容
     **/
    public static final String BROADCAST_EXTRA_PHOTO_CACHE_FILE = "broadcast_extra_photo_cache_file";

    /**
     * 取消下载文件广播
     ***/
    public static final String BROADCAST_DOWNLOAD_FILE_CANCEL = "com.garvetro.meeting.broadcast.download_file_cancel";

    /**
     * 目录选择广播内容
     **/
    public static final String BROADCAST_EXTRA_MENU_INFO = "broadcast_extra_menu_info";

    /**
     * 图片查看界面接收的照片列表
     **/
    public static final String ACTIVITY_EXTRA_PHOTO_LIST = "activity_extra_photo_list";


    /**
     * 模拟用户点击进入按钮的广播过滤器
     */
    public static final String BROADCAST_FILTER_PERFROM_CLICK_ENTER = "com.garvetro.meeting.broadcast.perfrom_click_enter";


    /**
     * 广播过滤器(人脸点击进入后会发广播，pdf获取得到广播消息后，将该activity关闭)
     */
    public static final String BROADCAST_FILTER_SCREEN_DISMISS_PDFACTIVITY = "broadcast_filter_screen_dismiss_pdfactivity";

    /**
     * 图片查看界面接收的当前照片位置
     **/
    public static final String ACTIVITY_EXTRA_PHOTO_CURRENT_POSITION = "activity_extra_photo_current_position";

    /**
     * 搜索取证通知命令广播接收的取证列表
     ***/
    public static final String SERVICE_EXTRA_CACHE_LIST = "service_extra_cache_list";

    /**
     * 设置会议主页默认展示方式
     **/
    public static boolean IS_LIST_VIEW = true;

    /**
     * 设置我的姓名
     **/
    public static String MY_NAME = "";

    // 截取头像上传给人脸识别的最大像素尺寸
    public static double photoMaxSize = 512000;
    // 截取头像上传给人脸识别的压缩率
    public static double photoPenct = 0.1;
    // 用户头像md5
    public static final String USER_HEAD_MD5 = "user_head_md5";

    /**
     * 当前参与的会议名称
     **/
    public static String MEETING_NAME = "";

    /**
     * 当前会议id
     **/
    public static int MEETING_ID = -1;

    /**
     * 当前会议文件夹id
     **/
    public static int MEETING_FOLDER_ID = 1;

    /**
     * 用户加入的会议，可用来判断登录情况，同时存储父会谈和子会谈信息
     */
    public static MeetingInfo CURRENT_JOINED_MEETING = null;

    /**
     * 当前选择的会谈id
     */
    public static MeetingInfo.ItemInfo CURRENT_SELECTED_MEETING = null;


    /**
     * 将人员组成联系人列表
     */
    public static String ROSTER_GROUP_LABLENAME = "";

    /**
     * 当前参与人是否主席
     **/
    public static boolean CAN_MASTER = false;

    /**
     * 当前页面是否屏显
     **/
    public static boolean IS_SHOW_SCREEN = false;

    /**
     * web服务器状态，默认离线
     **/
    private static boolean IS_WEB_ONLINE = false;

    /**
     * 推送服务器状态，默认离线
     **/
    private static boolean IS_PUSH_ONLINE = false;

    /**
     * 客户端当前版本
     **/
    public static String CLIENT_VERSION = "";

    /**
     * 标签当前电量
     **/
    public static int BATTERY_CURRENT = 0;

    /**
     * 标签总电量
     **/
    public static int BATTERY_TOTAL = 0;

    /**
     * 欢迎页面的屏幕方向
     **/
    public static int SPLASH_PAGE_SCREEN_ORIENTATION = SCREEN_ORIENTATION_AUTO;

    /**
     * 主页面的屏幕方向
     **/
    public static int MAIN_PAGE_SCREEN_ORIENTATION = SCREEN_ORIENTATION_AUTO;

    /**
     * 文档页面(文档浏览)的屏幕方向
     **/
    public static int DOC_PAGE_SCREEN_ORIENTATION = SCREEN_ORIENTATION_AUTO;

    /**
     * 切换web服务器
     *
     * @return 切换后的类型
     */
    public static int switchWebServer() {
        int retVal = 0;
        // Toggles between the two prefixes by text comparison; the return value is 2 after moving
        // to the public prefix and 1 after moving to the internal one.
        if (URL_WEB_SERVER.equals(INTERNAL_INTERFACE_PREFIX)) {
            URL_WEB_SERVER = PUBLIC_INTERFACE_PREFIX;
            retVal = 2;
        } else {
            URL_WEB_SERVER = INTERNAL_INTERFACE_PREFIX;
            retVal = 1;
        }
        return retVal;
    }

    /**
     * 切换web服务器
     */
    public static void switchWebServer(int type) {
        // Uses the same codes as the toggle above: 1 selects the internal prefix, and any other
        // value, not only 2, selects the public one.
        URL_WEB_SERVER = type == 1 ? INTERNAL_INTERFACE_PREFIX : PUBLIC_INTERFACE_PREFIX;

    }

    /**
     * 设置web服务器连接状态
     **/
    public static void setWebOnline(boolean isOnline, Context context) {
        // A toast and broadcast are sent only on a real change, online to offline or offline to
        // online; repeating the same state only reassigns the flag.
        if (IS_WEB_ONLINE && !isOnline) {
            TipHelper.showToast(context.getText(R.string.app_name) + "当前处于离线模式！");
            Intent intent = new Intent();
            intent.setAction(BROADCAST_FILTER_WEB_SERVER);
            intent.putExtra(BROADCAST_EXTRA_WEB_SERVER_STATE, isOnline);
            context.sendBroadcast(intent);
        } else if (!IS_WEB_ONLINE && isOnline) {
            TipHelper.showToast(context.getText(R.string.app_name) + "当前处于在线模式！");
            Intent intent = new Intent();
            intent.setAction(BROADCAST_FILTER_WEB_SERVER);
            intent.putExtra(BROADCAST_EXTRA_WEB_SERVER_STATE, isOnline);
            context.sendBroadcast(intent);
        }
        // Assigned after the comparison above, because the branches need the previous state to
        // detect a change.
        IS_WEB_ONLINE = isOnline;
    }

    /**
     * 获取web服务器当前的连接状态
     **/
    public static boolean getWebOnline() {
        return IS_WEB_ONLINE;
    }

    /**
     * 切换推送服务器
     *
     * @return 切换后的类型
     */
    public static int switchPushServer() {
        int retVal = 0;
        // Same toggle scheme as switchWebServer: 2 means the public push IP is now active, 1 means
        // the internal one.
        if (URL_PUSH_SERVER.equals(INTERNAL_NETTY_IP)) {
            URL_PUSH_SERVER = PUBLIC_NETTY_IP;
            retVal = 2;
        } else {
            URL_PUSH_SERVER = INTERNAL_NETTY_IP;
            retVal = 1;
        }
        return retVal;
    }

    public static String getPushUrl() {
        return URL_PUSH_SERVER;
    }

    public static int getPushPort() {
        // The port follows the active push IP, so it must be read after switchPushServer to match
        // the address from getPushUrl.
        return URL_PUSH_SERVER.equals(INTERNAL_NETTY_IP) ? INTERNAL_NETTY_PORT : PUBLIC_NETTY_PORT;
    }

    /**
     * 设置推送服务器连接状态
     **/
    public static void setPushOnline(boolean isOnline, Context context) {
        // Same transition rule as setWebOnline, but with the push-server action and extra key.
        if (IS_PUSH_ONLINE && !isOnline) {
            TipHelper.showToast(context.getText(R.string.app_name) + "无法连接到推送服务器！");
            Log.d("push test", "无法连接到推送服务器");
            Intent intent = new Intent();
            intent.setAction(BROADCAST_FILTER_PUSH_SERVER);
            intent.putExtra(BROADCAST_EXTRA_PUSH_SERVER_STATE, isOnline);
            context.sendBroadcast(intent);
        } else if (!IS_PUSH_ONLINE && isOnline) {
            TipHelper.showToast(context.getText(R.string.app_name) + "已连接到推送服务器！");
            Log.d("push test", "已连接到推送服务器");
            Intent intent = new Intent();
            intent.setAction(BROADCAST_FILTER_PUSH_SERVER);
            intent.putExtra(BROADCAST_EXTRA_PUSH_SERVER_STATE, isOnline);
            context.sendBroadcast(intent);
        }
        // Stored last so the next call compares against this state.
        IS_PUSH_ONLINE = isOnline;
    }

    /**
     * 获取推送服务器当前的连接状态
     **/
    public static boolean getPushOnline() {
        return IS_PUSH_ONLINE;
    }

    public static String getNoteFileName(String userId, String fileName) {
        // Builds the note name from the two parts, e.g. userId "u1" and fileName "a.pdf" give
        // "note_u1_a.pdf".
        return String.format("note_%s_%s", userId, fileName);
    }

    public static String getFileName(String noteFileName) {
        String fileName = null;

        // Null or empty input returns null instead of throwing on substring.
        if (TextUtils.isEmpty(noteFileName)) return fileName;

        // Keeps only the part after the last '/', e.g. "dir/report.pdf" gives "report.pdf"; with
        // no slash, lastIndexOf gives -1 and the whole string is kept.
        String name = noteFileName.substring(noteFileName.lastIndexOf("/") + 1);
        // A name starting with "note_" that is at least 38 characters long has its first 38
        // characters dropped. With getNoteFileName's layout, "note_" + userId + "_" is exactly 38
        // characters when userId is 32 characters long, so the original fileName comes back.
        if (name.startsWith("note_") && name.length() >= 38) {
            fileName = name.substring(38);
        } else {
            // Shorter names and names without the prefix are returned unchanged.
            fileName = name;
        }

        return fileName;
    }

    public static boolean isNoteFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) return false;
        // Lowercasing first makes the check case-insensitive, so "NOTE_x.pdf" also counts as a
        // note file.
        fileName = fileName.toLowerCase(Locale.getDefault());
        return fileName.startsWith("note_");
    }

    /**
     * 获取文件状态通知接口地址
     */
    public static String getUrlPushFileCommand() {
        // getWebUrl returns URL_WEB_SERVER, so this follows server switches like the other
        // getters.
        return AppConfig.getWebUrl() + URL_PUSH_FILE_COMMAND;
    }

    /**
     * 获取文件状态通知接口地址
     */
    public static String getUrlDownloadFileCommand() {
        return AppConfig.getWebUrl() + URL_DOWNLOAD_FILE_COMMAND;
    }

    /**
     * 会谈签到地址
     */
    public static String getUrlMeetingSigned() {
        return URL_WEB_SERVER + URL_MEETING_SIGNED;
    }

    /**
     * 获取会谈签到接口地址
     */
    public static String getSignUrl() {
        // Yields the same address as getUrlMeetingSigned, built through getWebUrl.
        String url = getWebUrl();
        return url + URL_MEETING_SIGNED;
    }

    /**
     * 获取会谈签到信息列表接口地址
     */
    public static String getSignInfoUrl() {
        String url = "";
        url = getWebUrl();
        return url + URL_MEETING_SIGN_INFO;
    }

    /**
     * 获取当前会谈(包含子会谈)是否需要签到
     */
    public static String getIsNeedSignByMeetingId() {
        // Ends in useMac=, so the caller appends the device MAC.
        return getWebUrl() + URL_GET_IS_NEED_SIGNED;
    }


    public static String getChildMeetingListByMeetingId() {
        // Ends in meetingId= and uses the same path as URL_GET_SEAT_TYPE, so the caller appends
        // the parent meeting id.
        return getWebUrl() + URL_CHILD_MEETING_LIST;
    }

    public static String getSeatImgByChildMeetingId() {
        // Ends in meetingId=, so the caller appends the child meeting id.
        return getWebUrl() + URL_CHILD_MEETING_SEAT_IMG;
    }


    /**
     * 获取人脸识别登录的接口地址
     */
    public static String getFaceLoginUrl() {
        // Ends in useMac=, so the caller must append the MAC before sending.
        return getWebUrl() + URL_FACE_LOGIN;
    }


}
