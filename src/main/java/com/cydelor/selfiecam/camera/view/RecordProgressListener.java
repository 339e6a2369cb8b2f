package com.cydelor.selfiecam.camera.view;

import com.cydelor.selfiecam.view.RecordButton;

import java.util.Locale;

/**
 * Record button events: a tap is the shutter, a hold in video mode records, the end of a hold
 * stops, and the progress ring's sweep shows as the recorded time.
 */
class RecordProgressListener implements RecordButton.RecordListener {
    /**
     * A full turn of the ring is 60 s of video.
     */
    private static final long FULL_TURN_MS = 60000;
    final CameraBottomMenu menu;

    RecordProgressListener(CameraBottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onRecordStop() {
        menu.stopRecordIfActive();
    }

    @Override
    public void onProgressChanged(float progress) {
        if (!menu.recordView.isRecording()) {
            return;
        }
        long seconds = (long) (progress / 360f * FULL_TURN_MS) / 1000;
        menu.wheelLayout.setLabelText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onRecordToggle(boolean reverse) {
        menu.onClick(menu.recordView);
    }

    @Override
    public void onRecordFinished() {
        if (menu.cameraCallback != null && menu.cameraCallback.getCameraMode() != 0) {
            menu.onRecordButtonClick();
        }
    }
}
