package com.cydelor.selfiecam.camera.render;

/**
 * Freezes the preview on the current frame, which becomes the photo; a capture that cannot be
 * made is reported as failed.
 */
class ScreenCaptureRunnable implements Runnable {
    final CameraView view;

    ScreenCaptureRunnable(CameraView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!view.prepareCapture() && view.cameraChangeListener != null) {
            view.cameraChangeListener.onCaptureResult(false, null);
        }
    }
}
