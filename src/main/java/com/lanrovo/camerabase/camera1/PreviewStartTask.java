package com.lanrovo.camerabase.camera1;

/**
 * Tells the view on the main thread that the first preview frame has arrived.
 */
class PreviewStartTask implements Runnable {
    final Camera1Imp owner;

    PreviewStartTask(Camera1Imp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mCameraCallbacks != null) {
            owner.mCameraCallbacks.onPreviewStart();
        }
    }
}
