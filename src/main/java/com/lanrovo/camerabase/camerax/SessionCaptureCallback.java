/*
 * Records the auto-focus mode of every completed capture result into the owner that created it:
 * focusModeRealtime for CameraXImp, or focusMode for CameraXController. The stored mode thus
 * follows what the camera applied in its latest result.
 */
package com.lanrovo.camerabase.camerax;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.annotation.NonNull;

/**
 * Keeps the focus mode the camera really uses, from each capture result.
 */
class SessionCaptureCallback extends CameraCaptureSession.CaptureCallback {
    final CameraXImp imp;
    final CameraXController controller;

    SessionCaptureCallback(CameraXImp owner) {
        this.imp = owner;
        this.controller = null;
    }

    SessionCaptureCallback(CameraXController owner) {
        this.imp = null;
        this.controller = owner;
    }

    @Override
    public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request,
                                   @NonNull TotalCaptureResult result) {
        // CaptureResult.get returns null when the key is absent. In that case null is stored and
        // replaces the previous mode.
        Integer afMode = result.get(CaptureResult.CONTROL_AF_MODE);
        // The constructors set exactly one of imp and controller. When imp is null, the controller
        // branch relies on controller being set.
        if (imp != null) {
            imp.focusModeRealtime = afMode;
        } else {
            controller.focusMode = afMode;
        }
    }
}
