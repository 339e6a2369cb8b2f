package com.cydelor.selfiecam.menu.captureframe;

/**
 * The photo to share is saved: the file is kept on back, and the next save tap acts as back.
 */
class FrameShareReadyTask implements Runnable {
    final CaptureFrameMenu menu;

    FrameShareReadyTask(CaptureFrameMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.shareDone = true;
        menu.setButtonsEnabled(true);
    }
}
