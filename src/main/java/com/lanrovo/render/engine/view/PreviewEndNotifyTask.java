package com.lanrovo.render.engine.view;

import java.lang.ref.WeakReference;

class PreviewEndNotifyTask implements Runnable {
    final FreezePreviewTask owner;

    PreviewEndNotifyTask(FreezePreviewTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Posted by FreezePreviewTask onto mainHandler; a weakly held listener that was collected
        // is skipped.
        WeakReference<RenderSurface.PreviewListener> listener = owner.surface.frameCaptureListener;
        RenderSurface.PreviewListener previewListener = null != listener ? listener.get() : null;
        if (null != previewListener) {
            previewListener.onPreviewEnd();
        }
    }
}
