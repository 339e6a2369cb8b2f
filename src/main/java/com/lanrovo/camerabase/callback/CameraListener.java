package com.lanrovo.camerabase.callback;

/**
 * Receives the NV21 preview frames of a CameraController.
 */
public interface CameraListener {

    void onFrameAvailable(byte[] data, int width, int height);

    void onPreviewSizeChanged(int width, int height);
}
