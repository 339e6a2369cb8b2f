package com.cydelor.selfiecam.camera;

import android.view.View;

/**
 * A touch on the brightness overlay keeps it on screen for another two seconds.
 */
class OverlayClickListener implements View.OnClickListener {
    final CameraActivity activity;

    OverlayClickListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.scheduleHintHide();
    }
}
