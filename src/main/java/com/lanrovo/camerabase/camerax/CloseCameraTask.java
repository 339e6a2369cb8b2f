package com.lanrovo.camerabase.camerax;

import androidx.camera.core.CameraX;

/**
 * Stops the preview and unbinds the use cases on the camera thread.
 */
class CloseCameraTask implements Runnable {
    final CameraXImp owner;

    CloseCameraTask(CameraXImp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.stopPreview();
        CameraX.unbindAll();
        owner.preview = null;
        owner.imageAnalysis = null;
        owner.imageCapture = null;
        if (owner.mCameraCallbacks != null) {
            owner.mCameraCallbacks.onCameraClosed();
        }
    }
}
