package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.filter.ModelDataListener;

/**
 * *************************************************************
 *
 * @Description: Task that assigns a model data listener to the surface.
 * *************************************************************
 */
class ListenerAssignTask implements Runnable {

    final RenderSurface surface;
    final ModelDataListener listener;

    ListenerAssignTask(RenderSurface surface, ModelDataListener listener){
        this.surface = surface;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Only stores the listener in the surface's viewport field. Nothing goes to the engine and
        // no render is requested.
        surface.viewport = listener;
    }
}
