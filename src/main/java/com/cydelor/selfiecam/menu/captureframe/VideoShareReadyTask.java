package com.cydelor.selfiecam.menu.captureframe;

/**
 * The clip to share is saved: the next save tap acts as back.
 */
class VideoShareReadyTask implements Runnable {
    final CaptureVideoMenu menu;

    VideoShareReadyTask(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.shareAllowed = true;
        menu.setButtonsEnabled(true);
    }
}
