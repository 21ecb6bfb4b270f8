/*
 * Persists the face engine's detection orientation in a private SharedPreferences file.
 * setFtOrient writes it synchronously with commit and returns whether the write succeeded.
 * getFtOrient is read by FaceServer and FaceSignActivity when they init their engines, and falls
 * back to the default when nothing is saved.
 */
package arcsoft.face.recognition.util;

import android.content.Context;

/**
 * 人脸检测角度（引擎的orientPriority）的保存与读取
 */
public class ConfigUtil {
    private static final String APP_NAME = "face_config";
    private static final String TRACK_ID = "ftOrient";
    /** The engine's "0 degrees only" orientation, used until another one is saved. */
    private static final int DEFAULT_FT_ORIENT = 1;

    public static boolean setFtOrient(Context context, int ftOrient) {
        return context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE).edit()
                .putInt(TRACK_ID, ftOrient)
                .commit();
    }

    public static int getFtOrient(Context context) {
        return context.getSharedPreferences(APP_NAME, Context.MODE_PRIVATE).getInt(TRACK_ID, DEFAULT_FT_ORIENT);
    }
}
