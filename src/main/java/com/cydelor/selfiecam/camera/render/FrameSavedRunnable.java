package com.cydelor.selfiecam.camera.render;

/**
 * Tells the camera screen that a frame was written to path (null: it was not): as the capture's
 * result, or as a saved capture frame.
 */
class FrameSavedRunnable implements Runnable {
    final CameraView view;
    final String path;
    final boolean capture;

    FrameSavedRunnable(CameraView view, String path, boolean capture) {
        this.view = view;
        this.path = path;
        this.capture = capture;
    }

    @Override
    public void run() {
        if (view.cameraChangeListener == null) {
            return;
        }
        if (capture) {
            view.cameraChangeListener.onCaptureResult(path != null, path);
        } else {
            view.cameraChangeListener.onFrameSaved(path);
        }
    }
}
