package com.lanrovo.camerabase.camera1;

import android.os.Handler;
import android.os.Message;

import com.lanrovo.camerabase.base.AbsCameraController;

/**
 * Open results of a camera controller on the main thread: 1 starts the preview, 2 reports the
 * camera closed after a failed open.
 */
public class CameraHandlerCallback implements Handler.Callback {
    final AbsCameraController owner;

    public CameraHandlerCallback(AbsCameraController owner) {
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
