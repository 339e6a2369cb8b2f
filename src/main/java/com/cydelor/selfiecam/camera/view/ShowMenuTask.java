package com.cydelor.selfiecam.camera.view;

/**
 * Restyles the bottom menu after a delay.
 */
class ShowMenuTask implements Runnable {
    final CameraBottomMenu menu;

    ShowMenuTask(CameraBottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.refreshMenuStyle();
    }
}
