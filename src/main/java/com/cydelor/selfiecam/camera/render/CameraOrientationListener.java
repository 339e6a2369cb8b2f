/*
 * Rounds raw orientation angles to the nearest quarter turn and passes them to the camera view
 * only when the rounded value changes, storing it in the view before calling it.
 */
package com.cydelor.selfiecam.camera.render;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Keeps the device orientation of the camera view, in steps of 90 degrees.
 */
class CameraOrientationListener extends OrientationEventListener {
    final CameraView view;

    CameraOrientationListener(CameraView view, Context context) {
        super(context);
        this.view = view;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // Adding 45 before integer division rounds to the nearest multiple of 90, and the modulo
        // maps 315..359 back to 0: 350 gives 395 / 90 * 90 = 360, then 0.
        int deviceOrientation = ((orientation + 45) / 90 * 90) % 360;
        if (deviceOrientation != view.deviceOrientation) {
            view.deviceOrientation = deviceOrientation;
            view.onOrientationChanged(deviceOrientation);
        }
    }
}
