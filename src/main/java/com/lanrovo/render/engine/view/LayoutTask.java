package com.lanrovo.render.engine.view;

/**
 * *************************************************************
 *
 * @Description: Task that requests a layout of the filter view's render surface.
 * *************************************************************
 */
class LayoutTask implements Runnable{
    final FilterView view;

    LayoutTask(FilterView view){
        this.view = view;
    }

    @Override
    public void run() {
        // Assumes the filter view's surface exists when the task runs.
        view.renderSurface.requestLayout();
    }
}
