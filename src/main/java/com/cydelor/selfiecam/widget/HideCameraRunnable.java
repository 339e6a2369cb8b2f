/*
 * Posted task that makes the feature's camera view INVISIBLE, but only if that view exists and the
 * feature's video view still counts as visible when the task runs.
 */
package com.cydelor.selfiecam.widget;

import android.view.View;

/**
 * Hides the camera preview behind a playing video.
 */
class HideCameraRunnable implements Runnable {
    final VideoFeature feature;

    HideCameraRunnable(VideoFeature feature) {
        this.feature = feature;
    }

    @Override
    public void run() {
        if (feature.cameraView != null && VideoFeature.isVisibleView(feature.getVideoView())) {
            feature.cameraView.setVisibility(View.INVISIBLE);
        }
    }
}
