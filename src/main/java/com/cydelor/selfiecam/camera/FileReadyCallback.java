/*
 * Moves a recorded video from the activity's temporary path to a newly generated timestamped path.
 * It then either saves the file to media with a success action or posts a failure action to the UI
 * thread.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.common.util.FileUtil;
import com.cydelor.selfiecam.common.util.LoadingDialog;
import com.cydelor.selfiecam.common.util.VideoPathUtil;

import java.io.File;

class FileReadyCallback implements LoadingDialog.Callback {
    final StartVideoCaptureRunnable outer;

    FileReadyCallback(StartVideoCaptureRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void execute() {
        String path = VideoPathUtil.generatePath(System.currentTimeMillis());
        VideoPathUtil.moveToPath(outer.activity.videoPath, path);
        // Success is judged only by whether the target file exists after the move.
        if (new File(path).exists()) {
            outer.activity.saveAndInsertMedia(path,
                    new SaveSuccessRunnable(this, path));
        } else {
            outer.activity.runOnUiThread(new SaveFailureRunnable(this));
        }
        // On both outcomes the temporary file is deleted and the field is cleared, so the activity
        // holds no pending video afterwards.
        FileUtil.delete(outer.activity.videoPath);
        outer.activity.videoPath = null;
    }
}
