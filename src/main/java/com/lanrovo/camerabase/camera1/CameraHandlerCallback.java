package com.lanrovo.camerabase.camera1;

import android.os.Handler;
import android.os.Message;

/**
 * Open results of Camera1Controller on the main thread: 1 starts the preview, 2 reports the
 * camera closed after a failed open.
 */
class CameraHandlerCallback implements Handler.Callback {
    final Camera1Controller owner;

    CameraHandlerCallback(Camera1Controller owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                owner.startPreview();
                return true;
            case 2:
                if (owner.mCameraCallback != null) {
                    owner.mCameraCallback.onCameraClosed();
                }
                return true;
            default:
                return false;
        }
    }
}
