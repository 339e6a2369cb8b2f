package com.lanrovo.camerabase.camerax;

/**
 * Tells the view that the preview has stopped.
 */
class StopPreviewTask implements Runnable {
    final CameraXImp owner;

    StopPreviewTask(CameraXImp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mCameraCallbacks != null) {
            owner.mCameraCallbacks.onPreviewStop();
        }
    }
}
