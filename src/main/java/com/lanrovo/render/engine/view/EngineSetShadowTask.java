package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * Sets the engine's shadow on the render side, then asks for a redraw.
 */
class EngineSetShadowTask implements Runnable {
    final RenderSurface surface;
    final float value;

    EngineSetShadowTask(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.setShadow(value);
            surface.requestRender();
        }
    }
}
