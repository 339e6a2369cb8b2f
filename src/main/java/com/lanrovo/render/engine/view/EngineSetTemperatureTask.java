/*
 * When run, sets the engine's colour temperature to the captured value and requests a redraw; with
 * a null engine both steps are skipped and the value is dropped.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

class EngineSetTemperatureTask implements Runnable {
    final RenderSurface surface;
    final float value;

    EngineSetTemperatureTask(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.setTemperature(value);
            surface.requestRender();
        }
    }
}
