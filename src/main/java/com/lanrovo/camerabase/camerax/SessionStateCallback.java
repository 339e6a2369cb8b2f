/*
 * Only logs capture-session configuration under the CameraX tag. The constructor used decides
 * whether a CameraXImp or a CameraXController is held, with the other field null. Unlike the
 * camera2 session callback, neither outcome changes an owner's state or releases a waiter.
 */
package com.lanrovo.camerabase.camerax;

import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Logs the state of the capture session behind the use cases.
 */
class SessionStateCallback extends CameraCaptureSession.StateCallback {
    final CameraXImp imp;
    final CameraXController controller;

    SessionStateCallback(CameraXImp owner) {
        this.imp = owner;
        this.controller = null;
    }

    SessionStateCallback(CameraXController owner) {
        this.imp = null;
        this.controller = owner;
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession session) {
        Log.d("CameraX", "session configured");
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        Log.e("CameraX", "session configure failed");
    }
}
