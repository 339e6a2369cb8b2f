package com.cydelor.selfiecam.camera.view;

/**
 * Stops a recording once it has reached its minimum length.
 */
class StopRecordDelayTask implements Runnable {
    final CameraBottomMenu menu;

    StopRecordDelayTask(CameraBottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.videoListener.onRecordStopped(true);
    }
}
