package com.lanrovo.camerabase.camerax;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureConfig;

/**
 * The capture use case of CameraXImp.
 */
public class ImageCaptureWrapper extends ImageCapture {

    public ImageCaptureWrapper(ImageCaptureConfig config) {
        super(config);
    }
}
