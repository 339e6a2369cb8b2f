package com.cydelor.selfiecam.menu.captureframe;

/**
 * Runs when the save animation ends: closes the menu and asks for the save.
 */
class FrameSaveTask implements Runnable {
    final CaptureFrameMenu menu;

    FrameSaveTask(CaptureFrameMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.notifyCaptureDone();
    }
}
