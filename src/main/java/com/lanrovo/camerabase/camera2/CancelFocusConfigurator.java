/*
 * Sets only the auto-focus trigger to cancel on the request builder Camera2Imp passes in. Every
 * other field of the builder is left as it was.
 */
package com.lanrovo.camerabase.camera2;

import android.hardware.camera2.CaptureRequest;

/**
 * The request that cancels a running auto focus.
 */
class CancelFocusConfigurator implements Camera2Imp.RequestConfigurator {
    final Camera2Imp owner;

    CancelFocusConfigurator(Camera2Imp owner) {
        this.owner = owner;
    }

    @Override
    public void configure(CaptureRequest.Builder builder) {
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
    }
}
