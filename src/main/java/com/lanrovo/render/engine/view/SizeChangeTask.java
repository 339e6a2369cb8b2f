package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * *************************************************************
 *
 * @Description: Task that applies a new size to the engine and the surface.
 * *************************************************************
 */
class SizeChangeTask implements Runnable {

    final RenderSurface surface;

    final int width;

    final int height;

    SizeChangeTask(RenderSurface surface, int width, int height){
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // While the surface's previewFrozen flag is set, the task does nothing: the engine size
        // and the stored dimensions stay as they are.
        if (surface.previewFrozen) {
            return;
        }
        RenderPipeline engine = surface.engine;
        if (null != engine ) {
            engine.setSize(width, height);
        }
        // The stored sizes are updated even when there is no engine, so the initial and image
        // dimensions both follow the new size.
        surface.initWidth = width;
        surface.initHeight = height;
        surface.imageWidth = width;
        surface.imageHeight = height;
    }
}
