package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * *************************************************************
 *
 * @Description: Task that passes a filter strength to the engine and requests a render.
 * *************************************************************
 */
class FilterStrengthTask implements Runnable {
    final RenderSurface surface;

    final float value;
    FilterStrengthTask (RenderSurface surface, float value){
        this.surface = surface;
        this.value = value;
    }
    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (null != engine) {
            // The value is always applied as filter strength.
            engine.setFilterStrength(value);
        }
        // A render is requested even when there is no engine.
        surface.requestRender();
    }
}
