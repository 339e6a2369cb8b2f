package com.cydelor.selfiecam.camera.render;

import com.lanrovo.render.engine.view.RenderSurface;

/**
 * Hands the path of a written frame from the GL thread to the main thread, as the result of a
 * capture or of a capture frame save.
 */
class FrameSaveListener implements RenderSurface.PictureSaveListener {
    final CameraView view;
    final boolean capture;

    FrameSaveListener(CameraView view, boolean capture) {
        this.view = view;
        this.capture = capture;
    }

    @Override
    public void onPictureSaved(String path) {
        view.mainHandler.post(new FrameSavedRunnable(view, path, capture));
    }
}
