package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * Sets the engine's white balance (its tint) on the render side, then asks for a redraw.
 */
class WhiteBalanceTask implements Runnable {
    final RenderSurface surface;
    final float value;

    WhiteBalanceTask(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.setTint(value);
            surface.requestRender();
        }
    }
}
