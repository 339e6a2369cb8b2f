package com.lanrovo.camerabase.camerax;

/**
 * Ends a focus request the camera cannot serve.
 */
class AutoFocusFailTask implements Runnable {
    final CameraXImp owner;

    AutoFocusFailTask(CameraXImp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onAutoFocusFinished(false);
    }
}
