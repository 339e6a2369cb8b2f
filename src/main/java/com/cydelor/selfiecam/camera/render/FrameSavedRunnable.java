package com.cydelor.selfiecam.camera.render;

/**
 * Tells the camera screen that the capture frame was saved (null path: it was not).
 */
class FrameSavedRunnable implements Runnable {
    final CameraView view;
    final String path;

    FrameSavedRunnable(CameraView view, String path) {
        this.view = view;
        this.path = path;
    }

    @Override
    public void run() {
        if (view.cameraChangeListener != null) {
            view.cameraChangeListener.onFrameSaved(path);
        }
    }
}
