package com.lanrovo.camerabase.camera1;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Open results of Camera1Imp on the main thread: 2 starts the preview of the opened camera, 3
 * reports the camera closed after a failed open.
 */
class MainHandlerCallback implements Handler.Callback {
    final Camera1Imp owner;

    MainHandlerCallback(Camera1Imp owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                owner.startPreview();
                return true;
            case 3:
                Log.e(Camera1Imp.TAG, "open camera failed");
                if (owner.mCameraCallbacks != null) {
                    owner.mCameraCallbacks.onCameraClosed();
                }
                return true;
            default:
                return false;
        }
    }
}
