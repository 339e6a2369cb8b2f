/*
 * Carries one beauty strength, fixed at construction, so each queued task applies its own value to
 * the engine.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * *************************************************************
 *
 * @Description: Task that passes a beauty strength to the engine.
 * *************************************************************
 */
class BeautyStrengthTask implements Runnable {
    final RenderSurface surface;

    final float value;

    BeautyStrengthTask(RenderSurface surface, float value){
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        // With no engine, for example after PauseTask has released it, the value is not applied.
        if (null != engine) {
            engine.setBeautyStrength(value);
        }
    }
}
