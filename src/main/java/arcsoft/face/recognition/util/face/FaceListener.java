package arcsoft.face.recognition.util.face;

import android.support.annotation.Nullable;

import com.arcsoft.face.FaceFeature;

/**
 * 人脸特征获取结果回调接口
 */

public interface FaceListener {

    /**
     * 获取成功
     *
     * @param faceFeature 人脸特征信息
     * @param requestId   当前获取人脸特征对应的请求id
     */
    void onFaceFeatureInfoGet(@Nullable FaceFeature faceFeature, Integer requestId);

    /**
     * 获取失败
     *
     * @param e 具体的错误信息
     */
    void onFail(Exception e);
}
