package com.cydelor.selfiecam.camera.render;

import com.lanrovo.render.engine.view.RenderSurface;

/**
 * Hands the path of a saved capture frame from the GL thread to the main thread.
 */
class FrameSaveListener implements RenderSurface.PictureSaveListener {
    final CameraView view;

    FrameSaveListener(CameraView view) {
        this.view = view;
    }

    @Override
    public void onPictureSaved(String path) {
        view.mainHandler.post(new FrameSavedRunnable(view, path));
    }
}
