/*
 * Receives CameraX still captures for CameraXController. JPEG images go to onJpegImageReady and
 * any other format to onImageCaptured, and the image is closed afterwards even if the handler
 * throws. A failed capture posts a NotifyPictureTask with null data on the controller's handler,
 * so the snapshot state still ends.
 */
package com.lanrovo.camerabase.camerax;

import android.graphics.ImageFormat;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;

/**
 * Hands a captured image of CameraXController on as picture data; a failed capture hands on none.
 */
class PictureCaptureListener extends ImageCapture.OnImageCapturedListener {
    final CameraXController owner;

    PictureCaptureListener(CameraXController owner) {
        this.owner = owner;
    }

    @Override
    public void onCaptureSuccess(ImageProxy image, int rotationDegrees) {
        try {
            if (image.getFormat() == ImageFormat.JPEG) {
                owner.onJpegImageReady(image);
            } else {
                owner.onImageCaptured(image);
            }
        } finally {
            image.close();
        }
    }

    @Override
    public void onError(ImageCapture.UseCaseError useCaseError, String message, Throwable cause) {
        owner.handler.post(new NotifyPictureTask(owner, null));
    }
}
