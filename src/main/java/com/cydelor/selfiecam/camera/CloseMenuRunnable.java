package com.cydelor.selfiecam.camera;

/**
 * Posted callback that only hides the beauty hint.
 */
class CloseMenuRunnable implements Runnable {
    final CameraActivity activity;

    CloseMenuRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setBeautyHintVisible(false);
    }
}
