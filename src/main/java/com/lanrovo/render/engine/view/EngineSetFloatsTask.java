/*
 * When run, passes the captured float array to the engine's filter parameters without asking for a
 * redraw; the task keeps the caller's array reference, so edits made before it runs are seen.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

class EngineSetFloatsTask implements Runnable {
    final RenderSurface surface;
    final float[] floats;

    EngineSetFloatsTask(RenderSurface surface, float[] floats) {
        this.surface = surface;
        this.floats = floats;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.setFilterParams(floats);
        }
    }
}
