/*
 * When run, sets the engine's sharpness to the captured value and asks the surface to redraw; if
 * the engine is null neither happens and the value is discarded.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

class EngineSetSharpnessTask implements Runnable {
    final RenderSurface surface;
    final float value;

    EngineSetSharpnessTask(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.setSharpness(value);
            surface.requestRender();
        }
    }
}
