/*
 * Posts the save as a Runnable that shows LoadingDialog, handing it a VideoSaveCallback built for
 * the same camera activity.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.common.util.LoadingDialog;

/**
 * Saves the recorded video behind the loading dialog.
 */
class VideoSaveRunnable implements Runnable {
    final CameraActivity activity;

    VideoSaveRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoadingDialog.show(activity, new VideoSaveCallback(activity));
    }
}
