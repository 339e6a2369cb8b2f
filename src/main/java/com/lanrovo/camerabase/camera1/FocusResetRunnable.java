package com.lanrovo.camerabase.camera1;

import com.lanrovo.camerabase.options.CameraState;

/**
 * Some time after a focus has finished, leaves the focused state and cancels the focus.
 */
class FocusResetRunnable implements Runnable {
    final Camera1Controller owner;

    FocusResetRunnable(Camera1Controller owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.mCamParam.getCameraState() != CameraState.STATE_FOCUSED) {
            return;
        }
        owner.mCamParam.setCameraState(CameraState.STATE_IDLE);
        if (owner.cameraProxy != null) {
            owner.cancelAutoFocus();
        }
    }
}
