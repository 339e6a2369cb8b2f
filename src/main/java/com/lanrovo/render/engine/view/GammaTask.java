package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * Sets the engine's gamma on the render side, then asks for a redraw.
 */
class GammaTask implements Runnable {
    final RenderSurface surface;
    final float value;

    GammaTask(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.setGamma(value);
            surface.requestRender();
        }
    }
}
