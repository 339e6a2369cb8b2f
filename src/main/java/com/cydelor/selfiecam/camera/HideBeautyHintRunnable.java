/*
 * Hides the activity's beauty hint; as a Runnable it can be posted to a handler to hide the hint
 * later.
 */
package com.cydelor.selfiecam.camera;

class HideBeautyHintRunnable implements Runnable {
    final CameraActivity activity;

    HideBeautyHintRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setBeautyHintVisible(false);
    }
}
