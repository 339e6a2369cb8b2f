/*
 * Only logs camera device events under the CameraX tag. The constructor used decides whether a
 * CameraXImp or a CameraXController is held, with the other field null. None of the callbacks
 * changes either owner's state.
 */
package com.lanrovo.camerabase.camerax;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * Logs the state of the camera device behind the use cases.
 */
class DeviceStateCallback extends CameraDevice.StateCallback {
    final CameraXImp imp;
    final CameraXController controller;

    DeviceStateCallback(CameraXImp owner) {
        this.imp = owner;
        this.controller = null;
    }

    DeviceStateCallback(CameraXController owner) {
        this.imp = null;
        this.controller = owner;
    }

    @Override
    public void onOpened(@NonNull CameraDevice camera) {
        Log.d("CameraX", "device opened " + camera.getId());
    }

    @Override
    public void onDisconnected(@NonNull CameraDevice camera) {
        Log.d("CameraX", "device disconnected " + camera.getId());
    }

    /**
     * The error is logged with its code only, with no camera id, and the device is not closed
     * here.
     */
    @Override
    public void onError(@NonNull CameraDevice camera, int error) {
        Log.e("CameraX", "device error " + error);
    }
}
