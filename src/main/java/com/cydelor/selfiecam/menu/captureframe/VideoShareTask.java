package com.cydelor.selfiecam.menu.captureframe;

/**
 * Runs when the share dialog waits for the clip: marks the share as pending and asks for the save,
 * whose path comes back through startRecordingPath.
 */
class VideoShareTask implements Runnable {
    final CaptureVideoMenu menu;

    VideoShareTask(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.recorded = true;
        menu.markVideoSaved();
    }
}
