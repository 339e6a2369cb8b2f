package com.lanrovo.render.engine.view;

class FreezePreviewTask implements Runnable {
    final RenderSurface surface;
    final boolean addWatermark, syncMirror;

    FreezePreviewTask(RenderSurface surface, boolean addWatermark, boolean syncMirror) {
        this.surface = surface;
        this.addWatermark = addWatermark;
        this.syncMirror = syncMirror;
    }

    @Override
    public void run() {
        // previewFrozen works as a latch: repeated runs do nothing until UnfreezePreviewTask clears
        // it, so the listener is notified once.
        if (surface.previewFrozen) return;
        synchronized (this) {
            surface.previewFrozen = true;
            surface.watermarkRequested = addWatermark;
            surface.mirrorSyncPending = syncMirror;
            surface.watermarkState = 0;
            surface.requestRender();
            surface.mainHandler.post(new PreviewEndNotifyTask(this));
        }
    }
}
