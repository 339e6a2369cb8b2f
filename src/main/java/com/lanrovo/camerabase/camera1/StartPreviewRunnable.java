package com.lanrovo.camerabase.camera1;

import com.lanrovo.camerabase.options.CameraState;

/**
 * Starts the preview of the opened camera into the controller's SurfaceTexture with buffered
 * frame callbacks. Runs only while the preview is stopped.
 */
class StartPreviewRunnable implements Runnable {
    final Camera1Controller owner;

    StartPreviewRunnable(Camera1Controller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CameraProxies.CameraProxy proxy = owner.cameraProxy;
        if (proxy == null || owner.mCamParam.getCameraState() != CameraState.STATE_PREVIEW_STOPPED) {
            return;
        }
        proxy.setPreviewTexture(owner.surfaceTexture);
        owner.updateClipSize();
        owner.allocatePreviewBuffers();
        proxy.setPreviewCallbackWithBuffer(owner);
        proxy.startPreview();
        owner.mCamParam.setCameraState(CameraState.STATE_IDLE);
    }
}
