package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.widget.BrightNessSeekBarWrap;

/**
 * Hands the brightness slider's value to the preview and keeps the overlay showing while it moves.
 */
class BrightnessChangeListener implements BrightNessSeekBarWrap.OnBrightNessChangedListener {
    final CameraActivity activity;

    BrightnessChangeListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBrightNessChanged(float brightness) {
        activity.cameraView.setBrightness(brightness);
        activity.scheduleHintHide();
    }
}
