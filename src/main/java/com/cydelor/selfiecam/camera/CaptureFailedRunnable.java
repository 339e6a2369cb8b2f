package com.cydelor.selfiecam.camera;

/**
 * After a shot that cannot be shown, the preview runs again and capture is allowed again.
 */
class CaptureFailedRunnable implements Runnable {
    final CameraActivity activity;

    CaptureFailedRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.captureStatus = CameraActivity.STATUS.NONE;
        activity.cameraView.resumePreview();
        activity.setMenuVisible(true);
    }
}
