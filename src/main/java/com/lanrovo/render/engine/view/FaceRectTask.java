package com.lanrovo.render.engine.view;

import android.graphics.RectF;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * *************************************************************
 *
 * @Description: Task that passes the face rectangle to the engine and stores it on the surface.
 * *************************************************************
 */
class FaceRectTask implements Runnable {
    final RenderSurface surface;

    final RectF rect;
    FaceRectTask(RenderSurface surface, RectF rect){
        this.surface = surface;
        this.rect = rect;
    }
    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (null != engine) {
            // Passed to the engine as its crop rectangle.
            engine.setCropRect(rect);
        }
        // Stored on the surface even without an engine, so the surface keeps the rectangle either
        // way.
        surface.faceRect = rect;
    }
}
