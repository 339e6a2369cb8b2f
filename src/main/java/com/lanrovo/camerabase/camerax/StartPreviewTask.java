package com.lanrovo.camerabase.camerax;

import com.lanrovo.camerabase.options.CameraState;

/**
 * Attaches the analyzer and preview listener and marks the preview idle. Runs only while the
 * preview is stopped.
 */
class StartPreviewTask implements Runnable {
    final CameraXController owner;

    StartPreviewTask(CameraXController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        synchronized (owner.stateLock) {
            if (owner.mCamParam.getCameraState() != CameraState.STATE_PREVIEW_STOPPED
                    || owner.imageAnalysis == null) {
                return;
            }
            owner.attachAnalyzerAndPreviewListeners();
            owner.mCamParam.setCameraState(CameraState.STATE_IDLE);
        }
    }
}
