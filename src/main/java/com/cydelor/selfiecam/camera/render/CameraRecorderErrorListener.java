package com.cydelor.selfiecam.camera.render;

import com.cydelor.bzmedia.listener.OnRecorderErrorListener;

/**
 * The camera view's recorder error listener (recording is not part of this view's photo path).
 */
class CameraRecorderErrorListener implements OnRecorderErrorListener {
    final CameraView view;

    CameraRecorderErrorListener(CameraView view) {
        this.view = view;
    }
}
