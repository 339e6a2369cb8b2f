/*
 * Runs the whole open sequence of CameraXImp on the camera thread. The camera id is the facing's
 * value as a string. If its characteristics cannot be read, onCameraClosed is reported and nothing
 * is built. Otherwise the three use cases are created with one shared map, ratio and lens facing,
 * bound to the activity's lifecycle, and only then are flash, torch and preview applied.
 */
package com.lanrovo.camerabase.camerax;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.Rational;

import androidx.camera.core.CameraX;

import com.lanrovo.camerabase.options.Facing;

/**
 * Opens the camera of the current facing on the camera thread: reads its characteristics, builds
 * and binds the use cases and starts the preview.
 */
class OpenCameraTask implements Runnable {
    final CameraXImp owner;

    OpenCameraTask(CameraXImp owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            owner.characteristics = owner.cameraManager
                    .getCameraCharacteristics(String.valueOf(owner.mFacing.value()));
        } catch (CameraAccessException | IllegalArgumentException e) {
            Log.e("CameraXImp", "open camera failed", e);
            if (owner.mCameraCallbacks != null) {
                owner.mCameraCallbacks.onCameraClosed();
            }
            return;
        }
        // Read once and handed to all three use-case builders.
        StreamConfigurationMap map = owner.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        owner.updateFocusModes();
        // Falls back to 16:9 unless both sides are positive: a ratio of 4 by 3 gives Rational(4,
        // 3), while 0 by 0 gives 16:9.
        Rational ratio = (owner.mPreviewRatio.x > 0 && owner.mPreviewRatio.y > 0)
                ? new Rational(owner.mPreviewRatio.x, owner.mPreviewRatio.y) : new Rational(16, 9);
        // Any facing other than FRONT maps to the back lens.
        CameraX.LensFacing facing = owner.mFacing == Facing.FRONT ? CameraX.LensFacing.FRONT : CameraX.LensFacing.BACK;
        owner.preview = owner.createPreview(map, ratio, facing);
        owner.imageCapture = owner.createImageCapture(map, ratio, facing);
        owner.imageAnalysis = owner.createImageAnalysis(map, ratio, facing);
        // Binding happens here, on the camera thread, with the activity as lifecycle owner. Flash,
        // torch and preview are set only after the use cases exist and are bound.
        CameraX.bindToLifecycle(owner.activity, owner.preview, owner.imageAnalysis, owner.imageCapture);
        owner.applyFlashMode();
        owner.applyTorch();
        owner.startPreview();
    }
}
