package arcsoft.face.recognition.util.face;

/**
 * 人脸获取
 */

public class RequestFeatureStatus {

    /**
     * 正在搜索bestShot
     */
    public static final int SEARCHING = 0;
    /**
     * 获取成功
     */
    public static final int SUCCEED = 1;
    /**
     * 获取失败
     */
    public static final int FAILED = 2;

    /**
     * 人脸非活体
     */
    public static final int NOT_ALIVE = 3;

}
