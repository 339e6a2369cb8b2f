package com.cydelor.selfiecam.camera.render;

/**
 * Runs on the GL thread after a bitmap was placed: preview callbacks count again.
 */
class ImageReplacedRunnable implements Runnable {
    final CameraView view;

    ImageReplacedRunnable(CameraView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.replacingBitmap = false;
    }
}
