package com.lanrovo.camerabase.camerax;

import android.util.Log;

import androidx.camera.core.Preview;

/**
 * The preview output is not drawn: frames go through the analysis use case. A new output only
 * ends a pending preview.
 */
class PreviewOutputListener implements Preview.OnPreviewOutputUpdateListener {
    final CameraXImp imp;
    final CameraXController controller;

    PreviewOutputListener(CameraXImp owner) {
        this.imp = owner;
        this.controller = null;
    }

    PreviewOutputListener(CameraXController owner) {
        this.imp = null;
        this.controller = owner;
    }

    @Override
    public void onUpdated(Preview.PreviewOutput output) {
        Log.d("CameraX", "preview output " + output.getTextureSize());
        if (imp != null) {
            imp.previewPending = false;
        }
    }
}
