/*
 * Reports a failed video save by logging it and calling the activity's handleVideoResult with null
 * in place of a path.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.common.utils.Logger;

/**
 * Video save failure runnable.
 */
class VideoSaveFailureRunnable implements Runnable {
    final VideoSaveCallback callback;

    VideoSaveFailureRunnable(VideoSaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Logger.debug("CameraActivity", "Video Save End. failure");
        callback.activity.handleVideoResult(null);
    }
}
