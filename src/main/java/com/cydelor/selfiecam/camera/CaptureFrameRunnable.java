/*
 * Runs after a capture finishes. It tells the top menu, when one exists, that capture is done,
 * then optionally applies a frame image to the open menu.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.menu.captureframe.CaptureFrameMenu;

class CaptureFrameRunnable implements Runnable {
    final CameraActivity activity;
    final boolean showFrame;
    final String framePath;

    CaptureFrameRunnable(CameraActivity activity, boolean showFrame, String framePath) {
        this.activity = activity;
        this.showFrame = showFrame;
        this.framePath = framePath;
    }

    @Override
    public void run() {
        if (activity.topMenu != null) {
            activity.topMenu.onCaptureDone();
        }
        // The cast requires the activity's current menu to be a CaptureFrameMenu whenever
        // showFrame is true; otherwise Java throws ClassCastException here.
        if (showFrame) {
            ((CaptureFrameMenu) activity.currentMenu).applyFrame(framePath);
        }
    }
}
