/*
 * When run, hands the bitmap to the surface's current engine as its mask; if the engine is null at
 * that moment the bitmap is dropped and not retried.
 */
package com.lanrovo.render.engine.view;

import android.graphics.Bitmap;

import com.lanrovo.render.engine.RenderPipeline;

class EngineSetBitmapTask implements Runnable {
    final RenderSurface surface;
    final Bitmap bitmap;

    EngineSetBitmapTask(RenderSurface surface, Bitmap bitmap) {
        this.surface = surface;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.setMaskBitmap(bitmap);
        }
    }
}
