package com.lanrovo.camerabase.camera1;

import com.lanrovo.camerabase.base.AbsCameraController;

/**
 * The first frame of a preview has arrived: a camera switch is over.
 */
public class PreviewReadyRunnable implements Runnable {
    final AbsCameraController owner;

    public PreviewReadyRunnable(AbsCameraController owner) {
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
