package com.lanrovo.render.engine.view;

import java.lang.ref.WeakReference;

class FrameCaptureDoneTask implements Runnable {
    final RenderStopTask owner;

    FrameCaptureDoneTask(RenderStopTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Posted by RenderStopTask; onPreviewBegin is called only while the weakly held listener
        // is still reachable.
        WeakReference<RenderSurface.PreviewListener> listener = owner.surface.frameCaptureListener;
        RenderSurface.PreviewListener previewListener = null != listener ? listener.get() : null;
        if (null != previewListener) {
            previewListener.onPreviewBegin();
        }
    }
}
