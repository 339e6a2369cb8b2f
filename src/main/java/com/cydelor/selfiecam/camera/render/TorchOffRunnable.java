package com.cydelor.selfiecam.camera.render;

/**
 * Turns off the torch lit for a screen capture, back to the view's flash mode.
 */
class TorchOffRunnable implements Runnable {
    final CameraView view;

    TorchOffRunnable(CameraView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.cameraController != null) {
            view.cameraController.setFlash(view.flashMode);
        }
    }
}
