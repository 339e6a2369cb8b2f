package com.lanrovo.camerabase.camerax;

/**
 * The first frame of a preview has arrived: a camera switch is over.
 */
class PreviewAvailableTask implements Runnable {
    final CameraXController owner;

    PreviewAvailableTask(CameraXController owner) {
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
