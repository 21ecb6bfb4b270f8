/*
 * Callbacks for a camera's life: opened with its orientation and mirroring, each NV21 preview
 * frame, closed, errors, and configuration changes.
 */
package arcsoft.face.recognition.util.camera;

import android.hardware.Camera;

/**
 * 照相机 enable life cycle interface
 */

public interface CameraListener {

    void onCameraOpened(Camera camera, int co, int displayOrientation, boolean isMirror);

    void onPreview(byte[] nv21, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception e);

    void onCameraConfigurationChanged(int cameraID, int displayOrientation);

}
