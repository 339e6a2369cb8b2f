/*
 * Posted task that removes the brightness overlay with GONE, so it takes no layout space.
 */
package com.cydelor.selfiecam.camera;

import android.view.View;

/**
 * Hides the brightness overlay.
 */
class HideHintRunnable implements Runnable {
    final CameraActivity activity;

    HideHintRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.previewOverlay.setVisibility(View.GONE);
    }
}
