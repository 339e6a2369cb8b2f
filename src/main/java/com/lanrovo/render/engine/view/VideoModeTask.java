package com.lanrovo.render.engine.view;

/**
 * *************************************************************
 *
 * @Description: Task that switches the surface to video mode and requests a render.
 * *************************************************************
 */
class VideoModeTask implements Runnable {
    final RenderSurface surface;
    VideoModeTask(RenderSurface surface){
        this.surface = surface;
    }
    @Override
    public void run() {
        // Enters video mode with recording reset to off, then requests a render so the change
        // shows.
        surface.captureType = RenderSurface.TYPE.VIDEO;
        surface.isRecordingVideo = false;
        surface.requestRender();
    }
}
