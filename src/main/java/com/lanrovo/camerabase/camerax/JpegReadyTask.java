/*
 * Posted to the callback thread with the captured JPEG bytes and their rotation, or with null and
 * 0 after a failed capture. It returns the camera to idle only when a snapshot was in progress,
 * leaving any other state as it was, and then passes the data to the view callbacks.
 */
package com.lanrovo.camerabase.camerax;

import com.lanrovo.camerabase.options.CameraState;

/**
 * Reports a captured JPEG (null when the capture failed) on the callback thread.
 */
class JpegReadyTask implements Runnable {
    final CameraXImp owner;
    final byte[] data;
    final int rotation;

    JpegReadyTask(CameraXImp owner, byte[] data, int rotation) {
        this.owner = owner;
        this.data = data;
        this.rotation = rotation;
    }

    @Override
    public void run() {
        if (owner.mCameraState == CameraState.STATE_SNAPSHOT_IN_PROGRESS) {
            owner.mCameraState = CameraState.STATE_IDLE;
        }
        if (owner.mCameraCallbacks != null) {
            owner.mCameraCallbacks.onPictureTaken(data, rotation);
        }
    }
}
