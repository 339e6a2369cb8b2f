/*
 * Connects the bottom menu's record button to the camera view. Starting checks storage and camera
 * readiness, then toggles recording. Stopping updates the top menu, stops camera recording and
 * hides the sticker control. Reset clears the activity's active-record flag.
 */
package com.cydelor.selfiecam.camera;

import android.view.View;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.camera.view.CameraBottomMenu;
import com.cydelor.selfiecam.view.SingleButtonDialog;

/**
 * Record callback.
 */
class RecordStateListener implements CameraBottomMenu.RecordCallback {
    final CameraActivity activity;

    RecordStateListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecordStopped(boolean record) {
        Logger.info("CameraActivity", "On stop record," + "record=" + record);
        activity.topMenu.onRecordStop();
        activity.cameraView.stopRecord();
        if (activity.stickerFeature.getVisibility() == View.VISIBLE) {
            activity.stickerFeature.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRecordStart() {
        // Storage is checked before camera readiness, so low storage shows the dialog (fragment
        // tag "storage") even when the camera is not ready.
        if (!CameraActivity.hasEnoughStorage()) {
            SingleButtonDialog.newInstance(activity.getResources().getString(R.string.no_enough_storage))
                    .show(activity.getSupportFragmentManager(), "storage");
            return;
        }
        if (!activity.cameraView.isCameraReady()) {
            return;
        }

        // Pressing start while already recording stops recording through the activity's
        // onVideoStopped, so the button works as a toggle.
        if (activity.cameraView.isRecording()) {
            activity.onVideoStopped(true);
        } else {
            Logger.debug("CameraActivity", "On start record."
                    + "status=" + activity.captureStatus);
            // The status becomes CAPTURING just before recording begins; the log line above
            // records the previous status.
            activity.captureStatus = CameraActivity.STATUS.CAPTURING;
            activity.cameraView.startRecord();
        }
    }

    @Override
    public void onRecordReset() {
        activity.recordActive = false;
    }
}
