package com.lanrovo.render.engine.view;

class UnfreezePreviewTask implements Runnable {
    final RenderSurface surface;

    UnfreezePreviewTask(RenderSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        // Clears the latch that FreezePreviewTask sets, so the next start runs again, and removes
        // the engine's watermark if any.
        synchronized (this) {
            surface.previewFrozen = false;
            surface.watermarkRequested = false;
            surface.watermarkState = 0;
            if (surface.engine != null) {
                surface.engine.removeWatermark();
            }

            surface.mainHandler.post(new PreviewBeginNotifyTask(this));
        }
    }
}
