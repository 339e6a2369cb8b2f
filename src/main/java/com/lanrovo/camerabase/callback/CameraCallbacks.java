package com.lanrovo.camerabase.callback;

import android.graphics.PointF;

/**
 * Camera events a CameraController reports to its view.
 */
public interface CameraCallbacks {

    /**
     * The camera is opened and its preview is about to start.
     */
    void onBeforeStartPreview();

    void onPreviewStart();

    void onPreviewStop();

    void onCameraClosed();

    void onCameraSwitched(int facing);

    /**
     * A focus at a point of the view was requested.
     */
    void onManualFocus(PointF point);

    /**
     * The focus requested before a capture has finished.
     */
    void onFocusFinishedForCapture();

    void onOrientationChanged(int orientation);

    /**
     * A picture was taken: a JPEG, or null when the capture failed.
     */
    void onPictureTaken(byte[] data, int degree);
}
