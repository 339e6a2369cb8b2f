package com.cydelor.selfiecam.camera.render;

import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;

/**
 * The camera view's recorder callback (recording is not part of this view's photo path).
 */
class CameraRecorderCallback implements VideoRecorderCallBack {
    final CameraView view;

    CameraRecorderCallback(CameraView view) {
        this.view = view;
    }
}
