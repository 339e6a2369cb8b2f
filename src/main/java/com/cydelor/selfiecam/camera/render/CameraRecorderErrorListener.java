package com.cydelor.selfiecam.camera.render;

import com.cydelor.bzmedia.listener.OnRecorderErrorListener;

/**
 * The camera view's recorder error listener, handed to the encoder with its recorder callback.
 */
class CameraRecorderErrorListener implements OnRecorderErrorListener {
    final CameraView view;

    CameraRecorderErrorListener(CameraView view) {
        this.view = view;
    }
}
