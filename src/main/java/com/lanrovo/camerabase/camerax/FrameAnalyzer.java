package com.lanrovo.camerabase.camerax;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/**
 * Hands each analysed image to the controller as an NV21 preview frame, first adopting its size
 * when it differs from the preview size.
 */
class FrameAnalyzer implements ImageAnalysis.Analyzer {
    final CameraXImp imp;
    final CameraXController controller;

    FrameAnalyzer(CameraXImp owner) {
        this.imp = owner;
        this.controller = null;
    }

    FrameAnalyzer(CameraXController owner) {
        this.imp = null;
        this.controller = owner;
    }

    @Override
    public void analyze(ImageProxy image, int rotationDegrees) {
        byte[] nv21 = YuvConverter.toNv21(image, 0);
        if (imp != null) {
            if (imp.mPreviewWidth != image.getWidth() || imp.mPreviewHeight != image.getHeight()) {
                imp.mPreviewWidth = image.getWidth();
                imp.mPreviewHeight = image.getHeight();
                imp.calcFinalSize();
                imp.allocateYuvBuffers();
            }
            imp.onPreviewFrame(nv21);
        } else {
            controller.onAnalyzeSizeChanged(image.getWidth(), image.getHeight());
            controller.onPreviewFrame(nv21);
        }
    }
}
