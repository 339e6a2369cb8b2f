/*
 * Answers a camera open started by a CameraOpenThread. Each of the three callbacks counts down
 * that thread's openLatch once, so the waiting thread resumes after success, disconnect or error
 * alike. On failure the device is closed and the owner's reference cleared, so a null cameraDevice
 * after the latch means no device was opened.
 */
package com.lanrovo.camerabase.camera2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Keeps the opened device, reads its characteristics and creates its session, then releases the
 * open thread waiting on its latch. A failed open releases it with no device.
 */
class OpenStateCallback extends CameraDevice.StateCallback {
    final Camera2Imp.CameraOpenThread thread;
    final String cameraId;

    OpenStateCallback(Camera2Imp.CameraOpenThread thread, String cameraId) {
        this.thread = thread;
        this.cameraId = cameraId;
    }

    @Override
    public void onOpened(@NonNull CameraDevice camera) {
        Camera2Imp owner = thread.getOwner();
        owner.cameraDevice = camera;
        // A failure to read characteristics or to create the session is only logged. The device
        // stays stored on the owner.
        try {
            owner.characteristics = owner.cameraManager.getCameraCharacteristics(cameraId);
            thread.createSession();
        } catch (CameraAccessException | RuntimeException e) {
            Log.e(Camera2Imp.TAG, "create session failed", e);
        }
        // Counted down outside the try, so the open thread is released even when session creation
        // throws.
        thread.openLatch.countDown();
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice camera) {
        camera.close();
        thread.getOwner().cameraDevice = null;
        thread.openLatch.countDown();
    }

    @Override
    public void onError(@NonNull CameraDevice camera, int error) {
        Log.e(Camera2Imp.TAG, "camera " + cameraId + " error " + error);
        camera.close();
        thread.getOwner().cameraDevice = null;
        thread.openLatch.countDown();
    }
}
