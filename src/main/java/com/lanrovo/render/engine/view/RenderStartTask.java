package com.lanrovo.render.engine.view;

class RenderStartTask implements Runnable {
    final RenderSurface surface;
    final boolean enableFlag, mirrorFlag;

    RenderStartTask(RenderSurface surface, boolean isOpen, boolean isAllClear) {
        this.surface = surface;
        this.enableFlag = isOpen;
        this.mirrorFlag = isAllClear;
    }

    @Override
    public void run() {
        // stickerChanged works as a latch: repeated runs do nothing until RenderStopTask clears
        // it, so the listener is notified once.
        if (surface.stickerChanged) return;
        synchronized (this) {
            surface.stickerChanged = true;
            surface.watermarkChanged = enableFlag;
            surface.componentsPending = mirrorFlag;
            surface.watermarkState = 0;
            surface.requestRender();
            surface.mainHandler.post(new FrameCaptureNotifyTask(this));
        }
    }
}
