/*
 * When run, sets the engine's exposure to the captured value and asks the surface to redraw; with
 * no engine both steps are skipped, so the value is lost.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

class EngineSetExposureTask implements Runnable {
    final RenderSurface surface;
    final float value;

    EngineSetExposureTask(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.setExposure(value);
            surface.requestRender();
        }
    }
}
