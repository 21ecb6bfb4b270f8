/*
 * Keeps a singleton face library in memory. init clears the map, reads every non-empty file under
 * ROOT_PATH/features into a FaceFeature keyed by file name, then starts a video-mode engine with
 * the saved detection orientation. getTopOfFaceLib compares a given feature with each stored one
 * through that engine and keeps the highest score, and unInit empties the library and releases the
 * engine. Every public method except getInstance synchronizes on the instance, so a search cannot
 * run while init or unInit is replacing the map or the engine. ROOT_PATH is read only in init.
 */
package arcsoft.face.recognition.faceserver;

import android.content.Context;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceSimilar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import arcsoft.face.recognition.util.ConfigUtil;

/**
 * 人脸库：ROOT_PATH/SAVE_FEATURE_DIR下每个文件是一个人员的人脸特征（文件名即人员名，由推送命令downloadFaceFeatures下载解压），
 * init时读入；getTopOfFaceLib用人脸引擎找出与给定特征最相似的人员。
 */
public class FaceServer {
    /** The face library's root directory, set by the caller before init. */
    public static String ROOT_PATH;
    public static final String SAVE_FEATURE_DIR = "features";

    private static FaceServer faceServer;

    private FaceEngine faceEngine;
    /**
     * LinkedHashMap keeps the order the files were read in, so on equal scores the earlier entry
     * wins in getTopOfFaceLib.
     */
    private final Map<String, FaceFeature> faceFeatures = new LinkedHashMap<String, FaceFeature>();

    public static synchronized FaceServer getInstance() {
        if (faceServer == null) {
            faceServer = new FaceServer();
        }
        return faceServer;
    }

    /**
     * Starts the engine used to compare and reads the library; false when the engine does not start
     * (the library is read anyway, so haveRegisterInfo still tells whether it holds anyone).
     */
    public synchronized boolean init(Context context) {
        // Clearing first means a repeated init drops people whose files were removed instead of
        // keeping old entries.
        faceFeatures.clear();
        File[] files = new File(ROOT_PATH + File.separator + SAVE_FEATURE_DIR).listFiles();
        // listFiles gives null when the directory is missing or cannot be listed, which leaves the
        // library empty.
        if (files != null) {
            for (File file : files) {
                byte[] data = readFile(file);
                // Null means the read failed, and an empty file holds no feature; both are skipped
                // rather than stored.
                if (data != null && data.length > 0) {
                    faceFeatures.put(file.getName(), new FaceFeature(data));
                }
            }
        }
        // The engine is created after reading. When init returns false, the features stay in the
        // map, but getTopOfFaceLib returns null until a later init succeeds.
        faceEngine = new FaceEngine();
        // Only recognition is requested; in the shown code this engine is used only for
        // compareFaceFeature.
        int code = faceEngine.init(context, FaceEngine.ASF_DETECT_MODE_VIDEO, ConfigUtil.getFtOrient(context),
                16, 1, FaceEngine.ASF_FACE_RECOGNITION);
        if (code != ErrorInfo.MOK) {
            faceEngine = null;
            return false;
        }
        return true;
    }

    public synchronized void unInit() {
        faceFeatures.clear();
        if (faceEngine != null) {
            faceEngine.unInit();
            faceEngine = null;
        }
    }

    public synchronized boolean haveRegisterInfo() {
        return !faceFeatures.isEmpty();
    }

    /**
     * The most similar person of the library, or null when the engine is not running, the library is
     * empty or no comparison succeeds.
     */
    public synchronized CompareResult getTopOfFaceLib(FaceFeature faceFeature) {
        if (faceEngine == null || faceFeature == null) {
            return null;
        }
        // One FaceSimilar is reused for every comparison, so its score is copied into a new
        // CompareResult before the next call overwrites it.
        FaceSimilar faceSimilar = new FaceSimilar();
        CompareResult best = null;
        for (Map.Entry<String, FaceFeature> entry : faceFeatures.entrySet()) {
            // A failed comparison is skipped rather than counted as zero, so if every comparison
            // fails the result is null. Because the test is strictly greater, scores 0.6, 0.9, 0.9
            // leave the first 0.9 entry as best.
            if (faceEngine.compareFaceFeature(faceFeature, entry.getValue(), faceSimilar) == ErrorInfo.MOK
                    && (best == null || faceSimilar.getScore() > best.getSimilar())) {
                best = new CompareResult(entry.getKey(), faceSimilar.getScore());
            }
        }
        return best;
    }

    private static byte[] readFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized from the file length up front, and the loop keeps reading
            // because a single read may return fewer bytes.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file ends early, the remaining bytes stay zero and the full-size array is
                // still returned.
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
