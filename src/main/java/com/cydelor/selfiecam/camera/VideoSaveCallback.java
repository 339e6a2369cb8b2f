/*
 * Loading-dialog work that moves the activity's pending video to a new timestamped path and saves
 * it to media. It reports the result to handleVideoResult through either the end runnable or the
 * failure runnable.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.common.util.FileUtil;
import com.cydelor.selfiecam.common.util.LoadingDialog;
import com.cydelor.selfiecam.common.util.VideoPathUtil;

import java.io.File;

/**
 * Video save callback.
 */
class VideoSaveCallback implements LoadingDialog.Callback {
    final CameraActivity activity;

    VideoSaveCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute() {
        String path = VideoPathUtil.generatePath(System.currentTimeMillis());
        VideoPathUtil.moveToPath(activity.videoPath, path);
        // Unlike FileReadyCallback, this keeps the temporary file and videoPath when the target
        // file is missing, so the pending video is still there after a failure.
        if (new File(path).exists()) {
            FileUtil.delete(activity.videoPath);
            activity.videoPath = null;
            activity.saveAndInsertMedia(path, new VideoSaveEndRunnable(this, path));
        } else {
            activity.runOnUiThread(new VideoSaveFailureRunnable(this));
        }
    }
}
