/*
 * Hands the surface's facial shape levels to the engine, reading both when the task runs, not when
 * it is built.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * *************************************************************
 *
 * @Description: Task that passes the surface's facial shape levels to the engine.
 * *************************************************************
 */
class AttributesTask implements Runnable {
    final RenderSurface surface;

    AttributesTask(RenderSurface surface){
        this.surface = surface;
    }

    @Override
    public void run() {
        // Read once so the null check and the call use one reference.
        RenderPipeline engine = surface.engine;
        if (null != engine) {
            engine.applyFacialLevel(surface.facialShapeLevel);
        }
    }
}
