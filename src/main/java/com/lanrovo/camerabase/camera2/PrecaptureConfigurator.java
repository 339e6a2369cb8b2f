package com.lanrovo.camerabase.camera2;

import android.hardware.camera2.CaptureRequest;

/**
 * The repeating request during a pre-capture: auto focus with an idle pre-capture trigger.
 */
class PrecaptureConfigurator implements Camera2Imp.RequestConfigurator {
    final Camera2Imp owner;

    PrecaptureConfigurator(Camera2Imp owner) {
        this.owner = owner;
    }

    @Override
    public void configure(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        builder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
    }
}
