package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

class EngineResetTask implements Runnable {
    final RenderSurface surface;

    EngineResetTask(RenderSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        // Skipped while FreezePreviewTask's latch is set; otherwise drops the stored NV21 frame and
        // sends an empty face update.
        if (surface.previewFrozen) return;
        surface.sourceNv21 = null;
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.updateFrameWithFace(null, 0, 0, null, null, null, null, null, null, 0);
        }
    }
}
