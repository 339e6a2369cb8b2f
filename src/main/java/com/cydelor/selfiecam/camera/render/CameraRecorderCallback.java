package com.cydelor.selfiecam.camera.render;

import com.cydelor.mediabridgelib.encoder.VideoRecorderCallBack;

/**
 * The camera view's recorder callback: passes the progress on and keeps each finished segment.
 * Both calls come on the main looper.
 */
class CameraRecorderCallback implements VideoRecorderCallBack {
    final CameraView view;

    CameraRecorderCallback(CameraView view) {
        this.view = view;
    }

    @Override
    public void onProcess(long recordTime) {
        if (view.cameraChangeListener != null) {
            view.cameraChangeListener.onRecordProgress(recordTime);
        }
    }

    @Override
    public void onVideoStop(String videoPath) {
        view.recording = false;
        if (videoPath != null) {
            view.segmentPaths.add(videoPath);
        }
        if (view.cameraChangeListener != null) {
            view.cameraChangeListener.onVideoStopped(videoPath != null);
        }
    }
}
