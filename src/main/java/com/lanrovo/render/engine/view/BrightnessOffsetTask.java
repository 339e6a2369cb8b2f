/*
 * Holds a brightness offset set at construction and, when run, forwards it to whatever engine the
 * surface has then.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * *************************************************************
 *
 * @Description: Task that passes a brightness offset to the engine.
 * *************************************************************
 */
class BrightnessOffsetTask implements Runnable {
    final RenderSurface surface;

    final float value;

    BrightnessOffsetTask(RenderSurface surface, float value){
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        // No engine means this task does not apply the offset.
        if (null != engine) {
            engine.setBrightnessOffset(value);
        }
    }
}
