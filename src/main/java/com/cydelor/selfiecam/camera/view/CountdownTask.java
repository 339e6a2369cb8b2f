package com.cydelor.selfiecam.camera.view;

/**
 * One second of the top menu's countdown.
 */
class CountdownTask implements Runnable {
    final CameraTopMenu menu;

    CountdownTask(CameraTopMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.onCountdownTick();
    }
}
