/*
 * Tears down the surface's engine and crop texture helper, wakes any engine waiter and marks the
 * surface as not created.
 */
package com.lanrovo.render.engine.view;

/**
 * *************************************************************
 *
 * @Description: Task that releases the engine and pauses the surface.
 * *************************************************************
 */
class PauseTask implements Runnable {
    final RenderSurface surface;

    PauseTask(RenderSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        if (null != surface.engine) {
            surface.engine.release();
            // Nulling the field after release makes later tasks, which null-check the engine, skip
            // instead of using a released one.
            surface.engine = null;
        }

        if (surface.cropTextureUtil != null) {
            surface.cropTextureUtil.onPause();
        }

        surface.notifyEngineWaiter("onPause");

        surface.surfaceCreated = false;
    }
}
