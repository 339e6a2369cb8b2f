/*
 * Keeps the view's surfaceHolder in step with the surface's lifetime: it is stored on creation and
 * cleared on destruction. It is attached as preview display only when the controller is the
 * Camera1 implementation.
 */
package com.cydelor.selfiecam.camera.render;

import android.view.SurfaceHolder;

import com.lanrovo.camerabase.camera1.Camera1Imp;

/**
 * Gives the camera view's 1x1 surface to Camera1, which needs a preview display.
 */
class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final CameraView view;

    PreviewSurfaceCallback(CameraView view) {
        this.view = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        view.surfaceHolder = holder;
        // Other controller types get no preview display here; only the holder is stored.
        if (view.cameraController instanceof Camera1Imp) {
            ((Camera1Imp) view.cameraController).setPreviewDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the view holds no destroyed surface.
        view.surfaceHolder = null;
    }
}
