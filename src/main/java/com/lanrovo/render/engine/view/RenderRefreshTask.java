package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * *************************************************************
 *
 * @Description: Task that sets the original bitmap as the engine input and requests a render.
 * *************************************************************
 */
class RenderRefreshTask implements Runnable {
    final RenderSurface surface;

    RenderRefreshTask(RenderSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        // Without an engine, no input is set and no render is requested.
        if (null == engine) {
            return;
        }
        // The input is set before the render request, so that render uses the original bitmap.
        engine.setInputBitmap(surface.originalBitmap);
        surface.requestRender();
    }
}
