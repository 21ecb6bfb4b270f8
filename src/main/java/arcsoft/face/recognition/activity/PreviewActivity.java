/*
 * Activates and initializes a face engine for video-mode detection and feature extraction, loads
 * the stored face library, and opens the front camera once camera permission is granted. Each
 * preview frame goes to recognize, which at most once a second detects faces, extracts the first
 * face's feature and shows the best library match with its similarity. previewSize is set when the
 * camera opens, and recognize skips frames until then. afCode records whether engine init ran and
 * succeeded, so onDestroy only uninitializes an engine that was initialized.
 */
package arcsoft.face.recognition.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.garvetro.meeting.R;
import com.garvetro.meeting.widget.FaceScanView;
import com.test.FileManager;

import java.util.ArrayList;
import java.util.List;

import arcsoft.face.recognition.faceserver.CompareResult;
import arcsoft.face.recognition.faceserver.FaceServer;
import arcsoft.face.recognition.util.ConfigUtil;
import arcsoft.face.recognition.util.camera.CameraHelper;
import arcsoft.face.recognition.util.camera.CameraListener;

/**
 * 人脸识别预览：激活并初始化人脸引擎、读入人脸库，打开前置相机，把画面中的人脸与人脸库比对，显示认出的人员名和相似度。
 */
public class PreviewActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;
    /**
     * Minimum gap in milliseconds between two comparisons; recognize drops frames that arrive
     * sooner.
     */
    private static final long COMPARE_INTERVAL = 1000;

    private TextView tvResult;
    private FaceScanView previewView;
    private FaceEngine faceEngine;
    /**
     * Holds the result of faceEngine.init; it stays -1 when activation fails and init never runs,
     * which makes onDestroy skip unInit.
     */
    private int afCode = -1;
    private CameraHelper cameraHelper;
    private Camera.Size previewSize;
    /**
     * Time of the last frame on which a face was detected; it starts at zero, so the first frame
     * with a face is compared at once.
     */
    private long lastCompareTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        tvResult = (TextView) findViewById(R.id.tv_preview_result);
        previewView = (FaceScanView) findViewById(R.id.fsv_preview);

        faceEngine = new FaceEngine();
        // Both a fresh activation and an already activated engine count as success; any other code
        // stops setup before init, so afCode stays -1.
        int activeCode = faceEngine.active(this, "YOUR_APP_ID", "YOUR_SDK_KEY");
        if (activeCode != ErrorInfo.MOK && activeCode != ErrorInfo.MERR_ASF_ALREADY_ACTIVATED) {
            tvResult.setText(R.string.face_active_failed);
            return;
        }
        // Recognition and detection are both enabled because recognize calls detectFaces and then
        // extractFaceFeature on the same engine.
        afCode = faceEngine.init(getApplicationContext(), FaceEngine.ASF_DETECT_MODE_VIDEO, ConfigUtil.getFtOrient(this),
                16, 1, FaceEngine.ASF_FACE_RECOGNITION | FaceEngine.ASF_FACE_DETECT);
        String path = new FileManager(this, getString(R.string.features_db)).getDirectory();
        // Passes the directory path without its last character as the root path; it is set before
        // FaceServer init, which runs on the next line.
        FaceServer.ROOT_PATH = path.substring(0, path.length() - 1);
        // Short-circuit evaluation means FaceServer init runs only after engine init succeeded;
        // either failure stops setup before the camera is opened.
        if (afCode != ErrorInfo.MOK || !FaceServer.getInstance().init(this)) {
            tvResult.setText(R.string.face_init_failed);
            return;
        }
        // An empty library is only reported; setup goes on and the camera still opens.
        if (!FaceServer.getInstance().haveRegisterInfo()) {
            tvResult.setText(R.string.face_library_empty);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // after the first layout pass, when the preview view has its size
            previewView.post(new Runnable() {
                @Override
                public void run() {
                    initCamera();
                }
            });
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as when the request is cancelled, is treated the same as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else {
                tvResult.setText(R.string.permission_denied);
            }
        }
    }

    /**
     * The helper is sized from the preview view's measured width and height, so this must run
     * after layout; onCreate posts it for that reason, while the permission callback calls it
     * directly.
     */
    private void initCamera() {
        cameraHelper = new CameraHelper.Builder()
                .previewViewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .specificCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .isMirror(false)
                .previewOn(previewView.getPreviewView())
                .cameraListener(new CameraListener() {
                    @Override
                    public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                        // Frame width and height that detectFaces and extractFaceFeature need to
                        // read the NV21 buffer.
                        previewSize = camera.getParameters().getPreviewSize();
                    }

                    @Override
                    public void onPreview(byte[] nv21, Camera camera) {
                        // Every frame is passed on; throttling happens inside recognize.
                        recognize(nv21);
                    }

                    @Override
                    public void onCameraClosed() {
                    }

                    @Override
                    public void onCameraError(Exception e) {
                        tvResult.setText(R.string.face_camera_failed);
                    }

                    @Override
                    public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
                    }
                })
                .build();
        cameraHelper.init();
    }

    private void recognize(byte[] nv21) {
        long now = System.currentTimeMillis();
        // Example: if the last compare was at 5000 ms, a frame at 5800 ms is skipped and a frame
        // at 6000 ms goes on to detection.
        if (previewSize == null || now - lastCompareTime < COMPARE_INTERVAL) {
            return;
        }
        List<FaceInfo> faces = new ArrayList<FaceInfo>();
        if (faceEngine.detectFaces(nv21, previewSize.width, previewSize.height, FaceEngine.CP_PAF_NV21, faces) != ErrorInfo.MOK || faces.isEmpty()) {
            return;
        }
        // The timestamp moves only once a face is found, so frames without faces do not delay the
        // next attempt, while a failed extraction still counts as a compare.
        lastCompareTime = now;
        FaceFeature feature = new FaceFeature();
        CompareResult result = null;
        // Only the first detected face is compared, even when several are in the frame.
        if (faceEngine.extractFaceFeature(nv21, previewSize.width, previewSize.height, FaceEngine.CP_PAF_NV21, faces.get(0), feature) == ErrorInfo.MOK) {
            result = FaceServer.getInstance().getTopOfFaceLib(feature);
        }
        // A null result covers both a failed extraction and a null answer from the library search.
        tvResult.setText(result == null ? getString(R.string.cannot_search_this_guy)
                : getString(R.string.face_preview_result, result.getUserName(), result.getSimilar()));
    }

    @Override
    protected void onDestroy() {
        if (cameraHelper != null) {
            // The camera is released before the engine is uninitialized below.
            cameraHelper.release();
            cameraHelper = null;
        }
        if (afCode == ErrorInfo.MOK) {
            faceEngine.unInit();
        }
        // FaceServer is uninitialized even when its init failed or was never reached.
        FaceServer.getInstance().unInit();
        super.onDestroy();
    }
}
