/*
 * Posts a ResetStateRunnable to the activity handler with a 60 ms delay; that runnable then shows
 * the menu and resumes recording.
 */
package com.cydelor.selfiecam.camera;

class PostDelayedRunnable implements Runnable {
    final CameraActivity activity;

    PostDelayedRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.postDelayed(new ResetStateRunnable(this),
                60L);
    }
}
