/*
 * Carries a numeric status code and a readable message for failures in this package, with codes
 * 700 to 717 defined as constants. The one-argument constructor looks its message up from the code
 * through getStatusMessageByCode, while the two-argument constructor keeps the caller's text as
 * given, so callers choose between the fixed table and their own wording.
 */
package com.test;

public class BcuException extends Exception {
    private static final long serialVersionUID = -1660233777578459026L;
    public static final int UNKNOWN_ERROR=700;
    public static final int NO_JSON_DATA_AND_URL=701;
    public static final int NO_JSON_DATA=702;
    public static final int NO_SUCH_JSON_FILE=703;
    public static final int LOAD_JSON_URL_FAILED=704;
    public static final int JSON_FORMAT_ERROR=705;
    public static final int UNAVAILABLE_NETWORK=706;
    public static final int UNABLE_TO_CONECT_TO_SERVER=707;
    public static final int UNAVAILABLE_SDCARD=708;
    public static final int LOAD_IMAGE_FAILED=709;

    public static final int NO_MATCH_ONCLICK=710;
    public static final int NULL_ONCLICK=711;
    public static final int NO_MATCH_VIEW=712;

    public static final int ACTIVITYGROUP_UNINITIALIZED=713;

    public static final int REQUIRED_HTTP_OR_ASSET=716;
    public static final int REQUIRED_HTTP_URL=714;

    public static final int VIEWCONTAINNER_UNINITIALIZED=715;

    public static final int NO_MATCH_STYLE=717;

    /**
     * Defaults to UNKNOWN_ERROR so the no-argument constructor still yields a valid code; its
     * message then stays the empty string.
     */
    private int statusCode=UNKNOWN_ERROR;
    private String statusMessage="";

    public BcuException() {
    }

    public BcuException(int statusCode) {
        this.statusCode=statusCode;
        // Goes through the static table, so a code outside the constants still gets the generic
        // unknown-error message rather than null.
        this.statusMessage= this.getStatusMessageByCode(statusCode);
    }

    public BcuException(int statusCode,String statusMessage) {
        this.statusCode=statusCode;
        this.statusMessage= statusMessage;
    }


    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * Maps each constant to a fixed message string by value, not by declaration order, so 714 and
     * 716 resolve correctly although they are declared out of sequence. Any unlisted code, such as
     * 718, falls to the default branch and gets the same text as UNKNOWN_ERROR.
     */
    public static String getStatusMessageByCode(int statusCode) {
        switch(statusCode){
            case UNKNOWN_ERROR:
                return "未知错误!";
            case NO_JSON_DATA_AND_URL:
                return "BCUTypeTest缺少传入参数，Extra.JSON_DATA和Extra.JSON_URL中，至少需要一个非空参数";
            case NO_JSON_DATA:
                return "缺少Json数据";
            case NO_SUCH_JSON_FILE:
                return "没有找对指定的Json文件";
            case LOAD_JSON_URL_FAILED:
                return "通过网络加载Json数据时失败了";
            case JSON_FORMAT_ERROR:
                return "Json文件格式错误";
            case UNAVAILABLE_NETWORK:
                return "网络连接不可用";
            case UNABLE_TO_CONECT_TO_SERVER:
                return "连接到服务器时失败了";
            case UNAVAILABLE_SDCARD:
                return "SD卡不可用";
            case LOAD_IMAGE_FAILED:
                return "打开图片失败";
            case NO_MATCH_ONCLICK:
                return "没有符合的onclick事件";
            case NULL_ONCLICK:
                return "onclick为空";
            case NO_MATCH_VIEW:
                return "没有找到对应的视图";
            case ACTIVITYGROUP_UNINITIALIZED:
                return "BCUActivityGroup的成员变量mActivityGroup未初始化";
            case VIEWCONTAINNER_UNINITIALIZED:
                return "BCUActivityGroup的成员变量mViewContainer未初始化，必须要有一个组件与之关联";
            case REQUIRED_HTTP_URL:
                return "要求为HTTP格式URL";
            case REQUIRED_HTTP_OR_ASSET:
                return "要求URL为“http://”或“assets://”格式";
            case NO_MATCH_STYLE:
                return "没有找到对应的样式";

            default:
                return "未知错误!";

        }
    }


}
