package com.lanrovo.camerabase.camerax;

/**
 * Tells the view that the first preview frame has arrived.
 */
class PreviewReadyTask implements Runnable {
    final CameraXImp owner;

    PreviewReadyTask(CameraXImp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mCameraCallbacks != null) {
            owner.mCameraCallbacks.onPreviewStart();
        }
    }
}
