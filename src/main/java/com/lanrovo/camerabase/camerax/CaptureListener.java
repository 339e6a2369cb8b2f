/*
 * Receives CameraX still captures for CameraXImp and routes them by format. JPEG images go to
 * processJpeg and any other format to processYuvFrame, both with the capture's rotation. Errors
 * post a JpegReadyTask with null data and rotation 0 to callbackHandler.
 */
package com.lanrovo.camerabase.camerax;

import android.graphics.ImageFormat;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;

/**
 * Turns a captured image into the JPEG CameraXImp reports; a failed capture reports no picture.
 */
class CaptureListener extends ImageCapture.OnImageCapturedListener {
    final CameraXImp owner;

    CaptureListener(CameraXImp owner) {
        this.owner = owner;
    }

    @Override
    public void onCaptureSuccess(ImageProxy image, int rotationDegrees) {
        try {
            if (image.getFormat() == ImageFormat.JPEG) {
                owner.processJpeg(image, rotationDegrees);
            } else {
                owner.processYuvFrame(image, rotationDegrees);
            }
        } finally {
            // Closed even when processing throws. The processors must finish reading the image
            // before they return.
            image.close();
        }
    }

    @Override
    public void onError(ImageCapture.UseCaseError useCaseError, String message, Throwable cause) {
        owner.callbackHandler.post(new JpegReadyTask(owner, null, 0));
    }
}
