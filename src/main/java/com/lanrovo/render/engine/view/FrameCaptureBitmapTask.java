package com.lanrovo.render.engine.view;

import android.graphics.Bitmap;

/**
 * Posted to the main thread after a capture render; hands both captured bitmaps to the surface's
 * picture capture listener.
 */
class FrameCaptureBitmapTask implements Runnable {
    final RenderSurface surface;
    final Bitmap originBitmap;
    final Bitmap beautyBitmap;

    FrameCaptureBitmapTask(RenderSurface surface, Bitmap originBitmap, Bitmap beautyBitmap) {
        this.surface = surface;
        this.originBitmap = originBitmap;
        this.beautyBitmap = beautyBitmap;
    }

    @Override
    public void run() {
        RenderSurface.FrameCaptureListener listener = surface.pictureCaptureListener;
        if (listener != null) {
            listener.onFrameCaptured(beautyBitmap, originBitmap);
        }
    }
}
