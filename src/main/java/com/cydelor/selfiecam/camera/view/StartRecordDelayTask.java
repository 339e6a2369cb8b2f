package com.cydelor.selfiecam.camera.view;

/**
 * Two seconds into a recording the record controls take input again, so it can be stopped.
 */
class StartRecordDelayTask implements Runnable {
    final CameraBottomMenu menu;

    StartRecordDelayTask(CameraBottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        menu.recording = false;
        menu.setEnabledRecordButtons(true);
    }
}
