/*
 * Runs only while the owner is in STATE_FOCUSED. It sets the state to STATE_IDLE, cancels the
 * focus and reapplies the owner's focus mode, writing the parameters back only when applyFocusMode
 * returns true.
 */
package com.lanrovo.camerabase.camera1;

import android.hardware.Camera;

import com.lanrovo.camerabase.options.CameraState;

/**
 * Some time after a focus has finished, hands focusing back to the camera's own focus mode.
 */
class FocusTimeoutTask implements Runnable {
    final Camera1Imp owner;

    FocusTimeoutTask(Camera1Imp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mCameraState != CameraState.STATE_FOCUSED) {
            return;
        }
        owner.mCameraState = CameraState.STATE_IDLE;
        // Read once into a local, so a concurrent reset of the field cannot happen between the
        // null check and its use.
        CameraProxy device = owner.cameraDevice;
        if (device == null) {
            return;
        }
        // A RuntimeException, as from a released camera, is printed instead of crashing the
        // thread.
        try {
            device.cancelAutoFocus();
            Camera.Parameters params = device.getParameters();
            if (owner.applyFocusMode(params)) {
                device.setParameters(params);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
