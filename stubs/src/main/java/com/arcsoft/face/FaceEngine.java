// Stand-in for the face SDK com.arcsoft.face, which is not served: a device SDK, so this is a
// plain stand-in. Activation is a licence check and is always refused; every other call
// answers that the engine is not activated and does nothing.
package com.arcsoft.face;

import android.content.Context;

import java.util.List;

public class FaceEngine {

    public static final long ASF_DETECT_MODE_VIDEO = 0L;
    public static final int ASF_FACE_DETECT = 0x1;
    public static final int ASF_FACE_RECOGNITION = 0x2;
    public static final int CP_PAF_NV21 = 0x1;

    /** Activation refused: no licence is valid for this stand-in. */
    private static final int ACTIVATION_REFUSED = 0x10002;
    /** The engine was never activated, so nothing runs. */
    private static final int NOT_ACTIVATED = 0x10003;

    public int active(Context context, String appId, String sdkKey) {
        return ACTIVATION_REFUSED;
    }

    public int init(Context context, long detectMode, int orientPriority, int scale, int maxFaceNum, int combinedMask) {
        return NOT_ACTIVATED;
    }

    public int getVersion(VersionInfo versionInfo) {
        return NOT_ACTIVATED;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        return NOT_ACTIVATED;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo, FaceFeature feature) {
        return NOT_ACTIVATED;
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        return NOT_ACTIVATED;
    }

    public int unInit() {
        return NOT_ACTIVATED;
    }
}
