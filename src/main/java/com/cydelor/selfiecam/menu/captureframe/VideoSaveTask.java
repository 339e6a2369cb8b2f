package com.cydelor.selfiecam.menu.captureframe;

/**
 * Runs when the save animation ends: the save was already requested, so the menu closes.
 */
class VideoSaveTask implements Runnable {
    final CaptureVideoMenu menu;

    VideoSaveTask(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.notifyCaptureDone();
    }
}
