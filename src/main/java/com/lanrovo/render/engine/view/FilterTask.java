/*
 * Applies a filter and its level, both fixed at construction, to the surface's engine, then asks
 * for a new frame.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;
import com.cydelor.mediabridgelib.bean.Filter;

/**
 * *************************************************************
 *
 * @Description: Task that passes a filter to the engine and requests a render.
 * *************************************************************
 */
class FilterTask implements Runnable {
    final RenderSurface surface;
    final Filter filter;
    final int level;
    FilterTask(RenderSurface surface, Filter filter, int level){
        this.surface = surface;
        this.filter = filter;
        this.level = level;
    }
    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        // With no engine, both the filter change and the render request are skipped, so nothing is
        // redrawn.
        if (null != engine) {
            engine.setFilter(filter, level);
            surface.requestRender();
        }
    }
}
