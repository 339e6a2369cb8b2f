/*
 * Hands a sticker path and a trigger listener, both fixed at construction, to the surface's engine
 * when run.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;
import com.lanrovo.render.engine.trigger.TriggerListener;

/**
 * *************************************************************
 *
 * @Description: Task that passes a sticker resource and its callback to the engine.
 * *************************************************************
 */
class StickerLoadTask implements Runnable {

    final RenderSurface surface;

    final String stickerPath;

    final TriggerListener callback;

    StickerLoadTask(RenderSurface surface, String stickerPath, TriggerListener callback) {
        this.surface = surface;
        this.stickerPath = stickerPath;
        this.callback = callback;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        // With no engine, the path is not loaded and the listener is never handed over, so this
        // task gives it no calls.
        if (null != engine) {
            engine.setStickerData(stickerPath, callback);
        }
    }
}
