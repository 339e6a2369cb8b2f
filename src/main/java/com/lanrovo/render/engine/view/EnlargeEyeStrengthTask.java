package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderPipeline;

/**
 * Sets the engine's eye enlargement (the sticker alpha it is applied as each frame) on the render side, then asks for a redraw.
 */
class EnlargeEyeStrengthTask implements Runnable {
    final RenderSurface surface;
    final float value;

    EnlargeEyeStrengthTask(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderPipeline engine = surface.engine;
        if (engine != null) {
            engine.setStickerAlpha(value);
            surface.requestRender();
        }
    }
}
