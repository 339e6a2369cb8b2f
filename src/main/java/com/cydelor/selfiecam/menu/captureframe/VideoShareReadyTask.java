package com.cydelor.selfiecam.menu.captureframe;

/**
 * The clip to share is saved: the buttons take taps again.
 */
class VideoShareReadyTask implements Runnable {
    final CaptureVideoMenu menu;

    VideoShareReadyTask(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.setButtonsEnabled(true);
    }
}
