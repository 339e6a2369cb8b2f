/*
 * Makes the surface's beautified bitmap the engine input, taking the bitmap as it is when the task
 * runs.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * *************************************************************
 *
 * @Description: Task that sets the beautified bitmap as the engine input.
 * *************************************************************
 */
class BeautifiedInputTask implements Runnable {

    final RenderSurface surface;

    BeautifiedInputTask(RenderSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        // Without an engine the bitmap is not passed on and nothing else happens.
        if (null == engine) {
            return;
        }
        engine.setInputBitmap(surface.beautifiedBitmap);
    }
}
