/*
 * Answers the capture-session creation started by a CameraOpenThread. Success and failure both
 * count down its sessionLatch, so the waiting thread always resumes. A null captureSession on the
 * owner afterwards means configuration failed.
 */
package com.lanrovo.camerabase.camera2;

import android.hardware.camera2.CameraCaptureSession;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Keeps the configured capture session and releases the thread waiting on its latch.
 */
class SessionStateCallback extends CameraCaptureSession.StateCallback {
    final Camera2Imp.CameraOpenThread thread;

    SessionStateCallback(Camera2Imp.CameraOpenThread thread) {
        this.thread = thread;
    }

    @Override
    public void onConfigured(@NonNull CameraCaptureSession session) {
        thread.getOwner().captureSession = session;
        thread.sessionLatch.countDown();
    }

    @Override
    public void onConfigureFailed(@NonNull CameraCaptureSession session) {
        Log.e(Camera2Imp.TAG, "capture session configure failed");
        // Cleared so the owner holds no session after a failed configuration.
        thread.getOwner().captureSession = null;
        thread.sessionLatch.countDown();
    }
}
