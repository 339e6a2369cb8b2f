/*
 * Rounds OrientationEventListener angles to the nearest multiple of 90 and stores the result in
 * the owner's camera parameters, where getRotPicture reads it.
 */
package com.lanrovo.camerabase.camera1;

import android.content.Context;
import android.view.OrientationEventListener;

import com.lanrovo.camerabase.base.AbsCameraController;

/**
 * Keeps the device orientation, in steps of 90 degrees, in the controller's camera parameters.
 */
public class CameraOrientationListener extends OrientationEventListener {
    final AbsCameraController owner;

    public CameraOrientationListener(AbsCameraController owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Unknown angles, such as a device lying flat, keep the last rotation.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // 44 gives 0, 46 gives 90, and 350 gives 395 / 90 * 90 = 360, which % 360 makes 0.
        owner.mCamParam.setRotDevice(((orientation + 45) / 90 * 90) % 360);
    }
}
