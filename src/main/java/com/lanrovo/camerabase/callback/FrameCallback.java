package com.lanrovo.camerabase.callback;

/**
 * Receives the NV21 preview frames of an AbsCameraController.
 */
public interface FrameCallback {

    void onFrameAvailable(byte[] data, int width, int height);
}
