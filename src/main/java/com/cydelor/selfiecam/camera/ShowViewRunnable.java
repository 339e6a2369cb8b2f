/*
 * Makes the bottom menu visible only when the activity is not finishing, the menu exists and
 * isViewVisible reports it hidden.
 */
package com.cydelor.selfiecam.camera;

import android.view.View;

/**
 * Make view visible.
 */
class ShowViewRunnable implements Runnable {
    final CameraActivity activity;

    ShowViewRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing() && null != activity.bottomMenu
                && !CameraActivity.isViewVisible(activity.bottomMenu)) {
            activity.bottomMenu.setVisibility(View.VISIBLE);
        }
    }
}
