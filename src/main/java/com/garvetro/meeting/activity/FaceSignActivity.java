/*
 * Runs a face check before sign-in and ends with a result code. The steps are strictly ordered:
 * activation on an io thread, then on the main thread engine init, extraction of the head photo's
 * feature, a camera permission check, and only then CameraHelper on the front camera. Each preview
 * frame goes to compareFace, which at most once per COMPARE_INTERVAL detects a face, extracts its
 * feature and compares it with the head feature. A match finishes with RESULT_MATCHED, the fifth
 * miss with RESULT_NOT_MATCHED, and earlier failures go through fail with their own codes.
 */
package com.garvetro.meeting.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;
import com.garvetro.meeting.R;
import com.garvetro.meeting.config.AppConfig;
import com.garvetro.meeting.helper.TipHelper;
import com.garvetro.meeting.widget.FaceScanView;
import com.test.FileManager;

import java.util.ArrayList;
import java.util.List;

import arcsoft.face.recognition.util.ConfigUtil;
import arcsoft.face.recognition.util.camera.CameraHelper;
import arcsoft.face.recognition.util.camera.CameraListener;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 人脸签到（SplashActivity以REQUEST_CODE_FACE_SIGN启动）：激活并初始化人脸引擎，取出头像（SplashActivity下载的head_人员名）的
 * 人脸特征，再用前置相机比对；结果码交回SplashActivity：106比对通过直接签到，100~105、107改用签到框，返回键不签到。
 */
public class FaceSignActivity extends Activity {
    /** The extras SplashActivity puts (its EXTRA_MEETING_* keys). */
    private static final String EXTRA_MEETING_NAME = "EXTRA_MEETING_NAME";
    private static final String EXTRA_MEETING_SUB_NAME = "EXTRA_MEETING_SUB_NAME";
    private static final String EXTRA_MEETING_SIGN_IN_TIME = "EXTRA_MEETING_SIGN_IN_TIME";

    public static final int RESULT_ACTIVE_FAILED = 100;
    public static final int RESULT_INIT_FAILED = 101;
    public static final int RESULT_NO_HEAD_FACE = 103;
    public static final int RESULT_CAMERA_FAILED = 104;
    public static final int RESULT_NOT_MATCHED = 105;
    public static final int RESULT_MATCHED = 106;
    public static final int RESULT_USE_DIALOG = 107;

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 1;
    /** Similarity from which the face counts as the person of the head photo. */
    private static final float MATCH_SIMILAR = 0.8F;
    /** Comparisons made before the face counts as someone else. */
    private static final int MAX_COMPARE = 5;
    /**
     * Milliseconds between comparisons, counted from the last frame in which a face was found.
     */
    private static final long COMPARE_INTERVAL = 1000;

    private TextView tvState;
    private FaceScanView previewView;
    private FaceEngine faceEngine;
    /**
     * -1 marks that init has not run yet.
     */
    private int afCode = -1;
    /**
     * Set once the head photo yields a feature. The camera starts only after that check, so
     * compareFace never sees it null.
     */
    private FaceFeature headFeature;
    private CameraHelper cameraHelper;
    /**
     * Null until onCameraOpened, and compareFace ignores frames until then because the engine
     * needs the frame size.
     */
    private Camera.Size previewSize;
    /**
     * Counts comparisons that did not match, including failed extraction or comparison. Frames
     * without a face, or inside the interval, do not add to it.
     */
    private int compareCount;
    private long lastCompareTime;
    /**
     * Kept so onDestroy can cancel activation if the activity closes first; after dispose the
     * observer's callbacks are not delivered.
     */
    private Disposable activeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_sign);
        ((TextView) findViewById(R.id.tv_meeting_name)).setText(getIntent().getStringExtra(EXTRA_MEETING_NAME));
        ((TextView) findViewById(R.id.tv_sub_meeting_name)).setText(getIntent().getStringExtra(EXTRA_MEETING_SUB_NAME));
        ((TextView) findViewById(R.id.tv_sign_in_time)).setText(getIntent().getStringExtra(EXTRA_MEETING_SIGN_IN_TIME));
        tvState = (TextView) findViewById(R.id.tv_face_state);
        previewView = (FaceScanView) findViewById(R.id.fsv_sign);
        findViewById(R.id.btn_use_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(RESULT_USE_DIALOG);
            }
        });
        // Activation starts from onCreate, so a recreated activity repeats the whole flow from the
        // beginning.
        tvState.setText(R.string.face_activating);
        activeEngine();
    }

    /** Activation is the SDK's licence check; it runs off the main thread and is reported on it. */
    private void activeEngine() {
        Single.create(new SingleOnSubscribe<Integer>() {
            @Override
            public void subscribe(SingleEmitter<Integer> emitter) {
                // faceEngine is assigned here on the io thread and read in onSuccess on the main
                // thread, which observeOn delivers after this emit.
                faceEngine = new FaceEngine();
                emitter.onSuccess(faceEngine.active(FaceSignActivity.this, "YOUR_APP_ID", "YOUR_SDK_KEY"));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
                activeDisposable = d;
            }

            @Override
            public void onSuccess(Integer activeCode) {
                // MERR_ASF_ALREADY_ACTIVATED counts as success, so a device activated on an
                // earlier run goes straight to init.
                if (activeCode != ErrorInfo.MOK && activeCode != ErrorInfo.MERR_ASF_ALREADY_ACTIVATED) {
                    fail(R.string.face_active_failed, RESULT_ACTIVE_FAILED);
                    return;
                }
                // This engine asks for detection as well as recognition because it both finds
                // faces in frames and in the photo and extracts and compares their features.
                afCode = faceEngine.init(getApplicationContext(), FaceEngine.ASF_DETECT_MODE_VIDEO, ConfigUtil.getFtOrient(FaceSignActivity.this),
                        16, 1, FaceEngine.ASF_FACE_RECOGNITION | FaceEngine.ASF_FACE_DETECT);
                if (afCode != ErrorInfo.MOK) {
                    fail(R.string.face_init_failed, RESULT_INIT_FAILED);
                    return;
                }
                // The head feature is taken before asking for the camera, so a user without a
                // usable head photo never sees the camera.
                headFeature = extractHeadFeature();
                if (headFeature == null) {
                    fail(R.string.face_no_head, RESULT_NO_HEAD_FACE);
                    return;
                }
                // With permission already granted the camera starts at once; otherwise
                // onRequestPermissionsResult continues on the same path.
                if (ContextCompat.checkSelfPermission(FaceSignActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    initCamera();
                } else {
                    ActivityCompat.requestPermissions(FaceSignActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                }
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown inside subscribe, for instance from active, also lands here
                // and is treated as an activation failure.
                fail(R.string.face_active_failed, RESULT_ACTIVE_FAILED);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty grantResults, which the platform gives when the request was interrupted,
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera();
            } else {
                fail(R.string.permission_denied, RESULT_CAMERA_FAILED);
            }
        }
    }

    /** The face feature of the head photo SplashActivity saved as "head_" + the user's name. */
    private FaceFeature extractHeadFeature() {
        // A missing photo gives null here, and the flow ends with RESULT_NO_HEAD_FACE.
        Bitmap head = new FileManager(this, getString(R.string.image_cache)).readBitmap("head_" + AppConfig.MY_NAME);
        if (head == null) {
            return null;
        }
        // & ~1 clears the lowest bit, rounding each side down to an even number because NV21
        // stores one chroma pair per 2x2 block. For example, a 301x401 photo is read as 300x400,
        // dropping the last column and row.
        int width = head.getWidth() & ~1;
        int height = head.getHeight() & ~1;
        byte[] nv21 = toNv21(head, width, height);
        List<FaceInfo> faces = new ArrayList<FaceInfo>();
        // Only the first face found is used, and a photo with no detectable face gives null just
        // like a missing one.
        if (faceEngine.detectFaces(nv21, width, height, FaceEngine.CP_PAF_NV21, faces) != ErrorInfo.MOK || faces.isEmpty()) {
            return null;
        }
        FaceFeature feature = new FaceFeature();
        if (faceEngine.extractFaceFeature(nv21, width, height, FaceEngine.CP_PAF_NV21, faces.get(0), feature) != ErrorInfo.MOK) {
            return null;
        }
        return feature;
    }

    /** The picture's top-left width x height pixels as an NV21 frame, the layout the camera delivers. */
    private static byte[] toNv21(Bitmap bitmap, int width, int height) {
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // Width*height luma bytes are followed by width*height/2 interleaved chroma bytes; for
        // 300x400 that is 120000 + 60000 = 180000.
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = argb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Luma is an integer weighted sum shifted right by 8, offset by 16 and clamped to
                // a byte. For example, white (255,255,255) gives (220 * 255 + 128) >> 8 = 219,
                // plus 16 = 235.
                nv21[j * width + i] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                // Chroma is taken once per 2x2 block from its top-left pixel. The first byte
                // weights red positively and the second blue, matching NV21's V-before-U order.
                // uvIndex advances by two per block and ends exactly at the array's length.
                if (j % 2 == 0 && i % 2 == 0) {
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return nv21;
    }

    /**
     * Called on the main thread once the head feature exists. If the preview view is not measured
     * yet, CameraHelper falls back to the first supported size.
     */
    private void initCamera() {
        tvState.setText(R.string.face_look_at_camera);
        cameraHelper = new CameraHelper.Builder()
                .previewViewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()))
                .rotation(getWindowManager().getDefaultDisplay().getRotation())
                .specificCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .isMirror(false)
                .previewOn(previewView.getPreviewView())
                .cameraListener(new CameraListener() {
                    @Override
                    public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                        // The size CameraHelper chose is read back so compareFace can give the
                        // engine the frame's width and height.
                        previewSize = camera.getParameters().getPreviewSize();
                    }

                    @Override
                    public void onPreview(byte[] nv21, Camera camera) {
                        // Every frame arrives here; throttling happens inside compareFace.
                        compareFace(nv21);
                    }

                    @Override
                    public void onCameraClosed() {
                    }

                    @Override
                    public void onCameraError(Exception e) {
                        // A camera that cannot open ends the check with RESULT_CAMERA_FAILED, the
                        // same code as a denied permission.
                        fail(R.string.face_camera_failed, RESULT_CAMERA_FAILED);
                    }

                    @Override
                    public void onCameraConfigurationChanged(int cameraID, int displayOrientation) {
                    }
                })
                .build();
        // init starts the camera now if the preview surface exists, otherwise when it is created.
        cameraHelper.init();
    }

    /** Compares a frame's face with the head photo's, at most once per COMPARE_INTERVAL. */
    private void compareFace(byte[] nv21) {
        long now = System.currentTimeMillis();
        // isFinishing stops frames that arrive after a result was chosen from causing a second
        // finishWith or toast.
        if (previewSize == null || isFinishing() || now - lastCompareTime < COMPARE_INTERVAL) {
            return;
        }
        List<FaceInfo> faces = new ArrayList<FaceInfo>();
        if (faceEngine.detectFaces(nv21, previewSize.width, previewSize.height, FaceEngine.CP_PAF_NV21, faces) != ErrorInfo.MOK || faces.isEmpty()) {
            return;
        }
        // The interval restarts only once a face is found, so frames without a face are checked
        // each time until one appears.
        lastCompareTime = now;
        FaceFeature feature = new FaceFeature();
        FaceSimilar similar = new FaceSimilar();
        // A failure anywhere in this chain counts as one miss: extraction, comparison, or a score
        // below MATCH_SIMILAR. Scores of 0.6, 0.7, 0.75, 0.5 and 0.79 on five compared frames end
        // with RESULT_NOT_MATCHED at least four seconds after the first compared frame.
        if (faceEngine.extractFaceFeature(nv21, previewSize.width, previewSize.height, FaceEngine.CP_PAF_NV21, faces.get(0), feature) == ErrorInfo.MOK
                && faceEngine.compareFaceFeature(headFeature, feature, similar) == ErrorInfo.MOK
                && similar.getScore() >= MATCH_SIMILAR) {
            finishWith(RESULT_MATCHED);
        } else if (++compareCount >= MAX_COMPARE) {
            fail(R.string.face_not_matched, RESULT_NOT_MATCHED);
        }
    }

    private void fail(int messageRes, int resultCode) {
        // The toast outlives the activity, which finishes right after.
        tvState.setText(messageRes);
        TipHelper.showToast(getString(messageRes));
        finishWith(resultCode);
    }

    private void finishWith(int resultCode) {
        // setResult comes before finish so that this code is the one the caller receives.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Disposed first so that a pending activation result cannot init the engine or open the
        // camera after teardown.
        if (activeDisposable != null) {
            activeDisposable.dispose();
        }
        if (cameraHelper != null) {
            // Releasing the helper stops the camera and drops its listener, so no more frames
            // reach compareFace.
            cameraHelper.release();
            cameraHelper = null;
        }
        // Only an engine whose init succeeded is uninitialised; when activation or init failed,
        // faceEngine may exist without ever having been initialised.
        if (afCode == ErrorInfo.MOK) {
            faceEngine.unInit();
        }
        super.onDestroy();
    }
}
