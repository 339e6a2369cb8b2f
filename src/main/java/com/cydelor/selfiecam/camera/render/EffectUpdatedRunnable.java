package com.cydelor.selfiecam.camera.render;

import android.text.TextUtils;

import com.cydelor.render.face.FaceInfo;

/**
 * Tells the camera screen, on the main thread, whether the loaded sticker finds a face; a sticker
 * removed since then counts as not shown.
 */
class EffectUpdatedRunnable implements Runnable {
    final CameraView view;
    final boolean faceFound;

    EffectUpdatedRunnable(CameraView view, boolean faceFound) {
        this.view = view;
        this.faceFound = faceFound;
    }

    @Override
    public void run() {
        if (view.cameraChangeListener == null) {
            return;
        }
        FaceInfo faceInfo = new FaceInfo();
        faceInfo.faceCount = faceFound ? 1 : 0;
        view.cameraChangeListener.onEffectUpdated(faceInfo, !TextUtils.isEmpty(view.getCurrStickerRs()), true);
    }
}
