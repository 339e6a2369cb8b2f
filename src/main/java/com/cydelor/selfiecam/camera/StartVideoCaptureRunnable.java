/*
 * Handles the end of a video capture. A missing path or name dismisses the progress dialog,
 * restores the menus and shows a failure toast. Otherwise the path is stored on the activity. With
 * auto-save on, FileReadyCallback does the move and save behind a loading dialog; with it off,
 * mode 6 opens and plays the clip.
 */
package com.cydelor.selfiecam.camera;

import android.content.Context;
import android.media.AudioManager;

import com.cydelor.common.utils.ToastUtil;
import com.cydelor.selfiecam.common.util.LoadingDialog;
import com.cydelor.selfiecam.common.util.ProgressDialog;

/**
 * Video capture runnable.
 */
class StartVideoCaptureRunnable implements Runnable {
    final CameraActivity activity;
    final String path;
    final String name;

    StartVideoCaptureRunnable(CameraActivity activity, String path, String name) {
        this.activity = activity;
        this.path = path;
        this.name = name;
    }

    @Override
    public void run() {
        if (null == path || null == name) {
            ProgressDialog.dismissProgress();
            // Mode 6 is reshown in the bottom menu on failure only when auto-save is off.
            if (!activity.previewManager.getConfig().isAutoSave()) {
                activity.bottomMenu.onModeShown(6);
            }
            activity.setMenuVisible(true);
            ToastUtil.showText(activity, "Video capture failed!");
            return;
        }
        // The path must be stored before the callback runs, because FileReadyCallback reads and
        // then clears activity.videoPath.
        activity.videoPath = path;
        if (activity.previewManager.getConfig().isAutoSave()) {
            LoadingDialog.show(activity, new FileReadyCallback(this));
        } else {
            ProgressDialog.dismissProgress();
            activity.setMenuVisible(true);
            activity.videoFeature.onModeChanged(6);
            // Focus is requested with no change listener, so later focus loss is not reported back
            // here.
            AudioManager audioManager = (AudioManager)
                    activity.getSystemService(Context.AUDIO_SERVICE);
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            activity.videoFeature.playVideo(path);
            activity.displayMenu(6);
        }
    }
}
