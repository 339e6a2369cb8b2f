package com.lanrovo.camerabase.camera1;

import com.lanrovo.camerabase.options.CameraState;

/**
 * Starts the preview of the opened camera on the main thread: the view is told first, then the
 * preview display and frame callback are set and the state becomes idle. Runs only while the
 * preview is stopped.
 */
class StartPreviewTask implements Runnable {
    final Camera1Imp owner;

    StartPreviewTask(Camera1Imp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CameraProxy device = owner.cameraDevice;
        if (device == null || owner.mCameraState != CameraState.STATE_PREVIEW_STOPPED) {
            return;
        }
        if (owner.mCameraCallbacks != null) {
            owner.mCameraCallbacks.onBeforeStartPreview();
        }
        if (owner.surfaceHolder != null) {
            device.setPreviewDisplay(owner.surfaceHolder);
        }
        if (owner.usePreviewBuffer) {
            owner.allocatePreviewBuffers();
            device.setPreviewCallbackWithBuffer(owner);
        } else {
            device.setPreviewCallback(owner);
        }
        device.startPreview();
        owner.mCameraState = CameraState.STATE_IDLE;
    }
}
