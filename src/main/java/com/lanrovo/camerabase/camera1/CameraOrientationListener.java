package com.lanrovo.camerabase.camera1;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Keeps the device orientation, in steps of 90 degrees, in the controller's camera parameters.
 */
class CameraOrientationListener extends OrientationEventListener {
    final Camera1Controller owner;

    CameraOrientationListener(Camera1Controller owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        owner.mCamParam.setRotDevice(((orientation + 45) / 90 * 90) % 360);
    }
}
