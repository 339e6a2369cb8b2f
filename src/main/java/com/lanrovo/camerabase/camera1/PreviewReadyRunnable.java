package com.lanrovo.camerabase.camera1;

/**
 * The first frame of a preview has arrived: a camera switch is over.
 */
class PreviewReadyRunnable implements Runnable {
    final Camera1Controller owner;

    PreviewReadyRunnable(Camera1Controller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mCamParam.setInSwitching(false);
        if (owner.mCameraCallback != null) {
            owner.mCameraCallback.onPreviewSizeChanged();
        }
    }
}
