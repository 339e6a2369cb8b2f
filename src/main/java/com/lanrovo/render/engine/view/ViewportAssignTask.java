package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.filter.PreviewViewport;

/**
 * *************************************************************
 *
 * @Description: Task that assigns a viewport to the surface.
 * *************************************************************
 */
class ViewportAssignTask implements Runnable {

    final RenderSurface surface;
    final PreviewViewport viewport;

    ViewportAssignTask(RenderSurface surface, PreviewViewport viewport){
        this.surface = surface;
        this.viewport = viewport;
    }

    @Override
    public void run() {
        // Only stores the viewport in the surface. Nothing goes to the engine and no render is
        // requested.
        surface.viewport = viewport;
    }
}
