package com.lanrovo.camerabase.callback;

import android.graphics.PointF;
import android.graphics.SurfaceTexture;

/**
 * Camera events an AbsCameraController reports.
 */
public interface CameraCallback {

    void onCameraOpened(SurfaceTexture surfaceTexture);

    void onCameraClosed();

    void onManualFocus(PointF point);

    /**
     * The focus requested before a capture has finished.
     */
    void onFocusFinishedCapture();

    /**
     * A picture as NV21 with its size and the rotation it needs.
     */
    void onPictureTaken(byte[] nv21, int width, int height, int rotation);

    void onPreviewStopped();

    void onPreviewSizeChanged();
}
