/*
 * Finishes a successful video save. It refreshes the top menu thumbnail when one exists and passes
 * the saved path to the activity's handleVideoResult.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.common.utils.Logger;

/**
 * Video save end runnable.
 */
class VideoSaveEndRunnable implements Runnable {
    final VideoSaveCallback callback;
    final String path;

    VideoSaveEndRunnable(VideoSaveCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    @Override
    public void run() {
        if (callback.activity.topMenu != null) {
            callback.activity.topMenu.updateThumbnail(path);
        }
        Logger.debug("CameraActivity", "Video Save End.");
        // A non-null path marks success; the failure runnable passes null instead.
        callback.activity.handleVideoResult(path);
    }
}
