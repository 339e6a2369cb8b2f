package com.cydelor.selfiecam.menu.captureframe;

/**
 * The photo to share is saved: the buttons take taps again.
 */
class FrameShareReadyTask implements Runnable {
    final CaptureFrameMenu menu;

    FrameShareReadyTask(CaptureFrameMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.setButtonsEnabled(true);
    }
}
