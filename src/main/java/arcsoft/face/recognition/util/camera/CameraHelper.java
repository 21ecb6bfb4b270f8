/*
 * Drives an android.hardware.Camera from a builder-made configuration. init mirrors the preview
 * view if asked and hooks the TextureView or SurfaceView callbacks, so that start runs when the
 * surface appears and stop when it goes away. start opens the camera, sets orientation, NV21
 * format and a preview size fitted to the view, attaches the surface, registers itself as preview
 * callback and reports through CameraListener. start, stop and release are synchronized, and a
 * non-null mCamera is the one flag that says the camera is open.
 */
package arcsoft.face.recognition.util.camera;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.util.List;

/**
 * 相机辅助类：在预览视图（TextureView或SurfaceView）可用时打开指定相机，按屏幕旋转设置显示方向，
 * 选出与预览视图比例最接近的NV21预览尺寸，把每帧和相机的打开、关闭、出错交给CameraListener。
 */
public class CameraHelper implements Camera.PreviewCallback {

    /**
     * Non-null exactly while the camera is open. start returns early when it is set and stop when
     * it is not, so repeated calls from surface callbacks do nothing.
     */
    private Camera mCamera;
    /**
     * Copied from specificCameraId in start and read again by getDisplayOrientation, including
     * from the texture size-change callback.
     */
    private int mCameraId;
    private final Point previewViewSize;
    /**
     * Cleared by release, after which start returns immediately.
     */
    private View previewDisplayView;
    /**
     * A Surface.ROTATION_* value fixed when the helper is built, so a later screen turn does not
     * change the computed orientation.
     */
    private final int rotation;
    private final int specificCameraId;
    private final boolean isMirror;
    private CameraListener cameraListener;

    private CameraHelper(Builder builder) {
        previewViewSize = builder.previewViewSize;
        previewDisplayView = builder.previewDisplayView;
        rotation = builder.rotation;
        specificCameraId = builder.specificCameraId;
        isMirror = builder.isMirror;
        cameraListener = builder.cameraListener;
    }

    /** Opens the camera as soon as the preview view can show it. */
    public void init() {
        // setScaleX(-1) flips only the view on screen; the frames handed to onPreview keep their
        // layout.
        if (isMirror) {
            previewDisplayView.setScaleX(-1);
        }
        if (previewDisplayView instanceof TextureView) {
            TextureView textureView = (TextureView) previewDisplayView;
            textureView.setSurfaceTextureListener(textureListener);
            // If the texture already exists, the available callback will not come for it, so start
            // is called directly here.
            if (textureView.isAvailable()) {
                start();
            }
        } else if (previewDisplayView instanceof SurfaceView) {
            ((SurfaceView) previewDisplayView).getHolder().addCallback(surfaceCallback);
        }
    }

    /**
     * Lets start return without opening the camera when it is called before the surface exists;
     * the surface callbacks call start again later.
     */
    private boolean isPreviewReady() {
        if (previewDisplayView instanceof TextureView) {
            return ((TextureView) previewDisplayView).isAvailable();
        }
        return previewDisplayView instanceof SurfaceView
                && ((SurfaceView) previewDisplayView).getHolder().getSurface().isValid();
    }

    /** Opens the camera and starts the preview; waits for the preview view when it is not ready yet. */
    public synchronized void start() {
        if (mCamera != null || previewDisplayView == null || !isPreviewReady()) {
            return;
        }
        mCameraId = specificCameraId;
        try {
            mCamera = Camera.open(mCameraId);
            int displayOrientation = getDisplayOrientation();
            mCamera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // displayOrientation % 180 != 0 is true for 90 and 270, when frames lie sideways to
            // the screen, so the size search compares against the view's inverted ratio.
            Camera.Size size = getBestSupportedSize(parameters.getSupportedPreviewSizes(), displayOrientation % 180 != 0);
            parameters.setPreviewSize(size.width, size.height);
            mCamera.setParameters(parameters);
            if (previewDisplayView instanceof TextureView) {
                mCamera.setPreviewTexture(((TextureView) previewDisplayView).getSurfaceTexture());
            } else {
                mCamera.setPreviewDisplay(((SurfaceView) previewDisplayView).getHolder());
            }
            // Registered before startPreview so the first frame already reaches onPreviewFrame.
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
            if (cameraListener != null) {
                // onCameraOpened comes only after the preview runs, so a listener reading
                // camera.getParameters() there sees the size chosen above.
                cameraListener.onCameraOpened(mCamera, mCameraId, displayOrientation, isMirror);
            }
        } catch (Exception e) {
            // Any failure from open to startPreview closes what was opened, so mCamera is null
            // again and a later start can retry. If the camera had opened, the listener gets
            // onCameraClosed before onCameraError; if open itself threw, stop does nothing.
            stop();
            if (cameraListener != null) {
                cameraListener.onCameraError(e);
            }
        }
    }

    public synchronized void stop() {
        if (mCamera == null) {
            return;
        }
        // The callback is removed before stopPreview and release, so no frame is delivered for a
        // camera being released.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        // Reset before notifying, so the listener already sees the helper closed and a start from
        // inside onCameraClosed would open again.
        mCamera = null;
        if (cameraListener != null) {
            cameraListener.onCameraClosed();
        }
    }

    public synchronized void release() {
        stop();
        // With the view and listener dropped, later start calls return at once and the callbacks
        // that check cameraListener stay silent, even though the surface listeners stay registered
        // on the view.
        previewDisplayView = null;
        cameraListener = null;
    }

    /** The clockwise turn the preview needs so that it stands upright on the screen. */
    private int getDisplayOrientation() {
        // Turns the rotation constant into degrees; ROTATION_0 or any other value counts as 0.
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        // Example: a front sensor at 270 with the display at 90 gives (360 - (270 + 90) % 360) %
        // 360 = 0. The outer % 360 turns a result of 360 into 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera's picture is mirrored, so its turn goes the other way.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: a sensor at 90 with the display at 90 gives (90 - 90 + 360) % 360 = 0.
        // Adding 360 keeps the value non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    /** The largest preview size whose width-to-height ratio is nearest the preview view's. */
    private Camera.Size getBestSupportedSize(List<Camera.Size> sizes, boolean turned) {
        // The first supported size is the fallback when the view size is unknown, for example when
        // an unmeasured view reported 0 by 0.
        Camera.Size best = sizes.get(0);
        if (previewViewSize == null || previewViewSize.x <= 0 || previewViewSize.y <= 0) {
            return best;
        }
        // A preview turned by 90 or 270 degrees fills the view with its height along the view's width.
        float viewRatio = turned ? (float) previewViewSize.y / previewViewSize.x
                : (float) previewViewSize.x / previewViewSize.y;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs((float) size.width / size.height - viewRatio);
            // Ratios within 0.01 of the best count as equal, and among those the wider size wins.
            // For a 4:3 view (1.333), 640x480 and 1280x960 both differ by 0, so 1280x960 is kept
            // in either order.
            if (diff < bestDiff - 0.01f || (Math.abs(diff - bestDiff) <= 0.01f && size.width > best.width)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    @Override
    public void onPreviewFrame(byte[] nv21, Camera camera) {
        // Frames arrive in the NV21 format and at the preview size set in start, and the array
        // goes on to the listener unchanged.
        if (cameraListener != null) {
            cameraListener.onPreview(nv21, camera);
        }
    }

    private final TextureView.SurfaceTextureListener textureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            start();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Only reports the orientation again; the camera is not reconfigured for the new size.
            if (cameraListener != null) {
                cameraListener.onCameraConfigurationChanged(mCameraId, getDisplayOrientation());
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release its SurfaceTexture once the camera has
            // stopped.
            stop();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            start();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // The camera is stopped inside this callback because the surface may not be used after
            // it returns.
            stop();
        }
    };

    /**
     * Collects the configuration that build hands to the helper. start opens a camera only when
     * previewOn was given a TextureView or SurfaceView.
     */
    public static final class Builder {
        private Point previewViewSize;
        private View previewDisplayView;
        private int rotation;
        /**
         * Used as the id passed to Camera.open; the default is the front-facing constant's value.
         */
        private int specificCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private boolean isMirror;
        private CameraListener cameraListener;

        public Builder previewViewSize(Point previewViewSize) {
            this.previewViewSize = previewViewSize;
            return this;
        }

        public Builder rotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder specificCameraId(int specificCameraId) {
            this.specificCameraId = specificCameraId;
            return this;
        }

        public Builder isMirror(boolean isMirror) {
            this.isMirror = isMirror;
            return this;
        }

        public Builder previewOn(View previewDisplayView) {
            this.previewDisplayView = previewDisplayView;
            return this;
        }

        public Builder cameraListener(CameraListener cameraListener) {
            this.cameraListener = cameraListener;
            return this;
        }

        public CameraHelper build() {
            return new CameraHelper(this);
        }
    }
}
