package com.cydelor.selfiecam.widget;

/**
 * Once the video plays, the camera preview behind it is hidden.
 */
class VideoStartCallback implements Runnable {
    final VideoFeature feature;

    VideoStartCallback(VideoFeature feature) {
        this.feature = feature;
    }

    @Override
    public void run() {
        feature.removeCallbacks(feature.hideCameraRunnable);
        feature.post(feature.hideCameraRunnable);
    }
}
