package com.cydelor.selfiecam.menu.captureframe;

/**
 * Runs when the share dialog waits for the photo: marks the share as pending and asks for the save,
 * whose path comes back through applyFrame.
 */
class FrameShareTask implements Runnable {
    final CaptureFrameMenu menu;

    FrameShareTask(CaptureFrameMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.pendingSave = true;
        menu.markCaptureSaved();
    }
}
