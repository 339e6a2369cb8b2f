package com.lanrovo.render.engine.view;

/**
 * *************************************************************
 *
 * @Description: Task that applies the CPU beauty strength, marks a picture as requested
 *               and requests a render.
 * *************************************************************
 */
class CpuBeautyTask implements Runnable {
    final RenderSurface surface;

    CpuBeautyTask(RenderSurface surface){
        this.surface = surface;
    }

    @Override
    public void run() {
        // The strength is read from facialShapeLevel, which must be non-null when the task runs.
        surface.setCPUBeauty(surface.facialShapeLevel.getBeautystrength());
        // The picture flag is set before the render request, so that render sees it.
        surface.pictureRequested = true;
        surface.requestRender();
    }
}
