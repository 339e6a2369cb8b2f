package com.lanrovo.camerabase.camerax;

import android.os.Handler;
import android.os.Message;

/**
 * Open results of CameraXController on the main thread: 1 starts the preview, 2 reports the
 * camera closed after a failed open.
 */
class HandlerMessageCallback implements Handler.Callback {
    final CameraXController owner;

    HandlerMessageCallback(CameraXController owner) {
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
