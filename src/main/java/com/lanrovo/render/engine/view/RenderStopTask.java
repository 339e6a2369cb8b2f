package com.lanrovo.render.engine.view;

class RenderStopTask implements Runnable {
    final RenderSurface surface;

    RenderStopTask(RenderSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        // Clears the latch that RenderStartTask sets, so the next start runs again, and removes
        // the engine's watermark if any.
        synchronized (this) {
            surface.stickerChanged = false;
            surface.watermarkChanged = false;
            surface.watermarkState = 0;
            if (surface.engine != null) {
                surface.engine.removeWatermark();
            }

            surface.mainHandler.post(new FrameCaptureDoneTask(this));
        }
    }
}
