package com.lanrovo.camerabase.camera2;

/**
 * Drops the frame buffers of a closed camera on the camera thread.
 */
class CameraReleaseTask implements Runnable {
    final Camera2Imp owner;

    CameraReleaseTask(Camera2Imp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.buffers = null;
    }
}
