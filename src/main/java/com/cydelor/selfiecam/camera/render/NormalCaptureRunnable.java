package com.cydelor.selfiecam.camera.render;

/**
 * Takes the camera's picture; it comes back in CameraView.onPictureTaken.
 */
class NormalCaptureRunnable implements Runnable {
    final CameraView view;

    NormalCaptureRunnable(CameraView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.cameraController != null) {
            view.cameraController.capturePicture();
        }
    }
}
