package com.lanrovo.render.engine.view;

import java.lang.ref.WeakReference;

class PreviewBeginNotifyTask implements Runnable {
    final UnfreezePreviewTask owner;

    PreviewBeginNotifyTask(UnfreezePreviewTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Posted by UnfreezePreviewTask; onPreviewBegin is called only while the weakly held
        // listener is still reachable.
        WeakReference<RenderSurface.PreviewListener> listener = owner.surface.frameCaptureListener;
        RenderSurface.PreviewListener previewListener = null != listener ? listener.get() : null;
        if (null != previewListener) {
            previewListener.onPreviewBegin();
        }
    }
}
