/*
 * Draws the watermark image over the input into the output framebuffer through a WatermarkDrawer
 * created on first use. The image is reloaded only when the watermark object changes or the drawer
 * is new, but the placement matrix is recomputed on every draw from the current output size. All
 * three methods lock the instance, so setWatermark can run between frames.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.cydelor.mediabridgelib.bean.watermark.Watermark;
import com.cydelor.mediabridgelib.bean.watermark.WatermarkUtil;
import com.lanrovo.render.engine.filter.WatermarkDrawer;

/**
 * Draws the watermark over the frame. Without a watermark the frame is left as it is.
 */
public class WatermarkComponent extends BaseComponent {
    private Watermark watermark = null;
    private WatermarkDrawer drawer = null;
    private boolean watermarkChanged = false;

    public WatermarkComponent(Context context) {
        super(context, ComponentType.WaterMark);
        init(context, false);
    }

    public synchronized void setWatermark(Watermark watermark) {
        // Compared by reference, so passing the same Watermark object again does not reload its
        // image.
        if (this.watermark != watermark) {
            this.watermark = watermark;
            watermarkChanged = true;
        }
    }

    @Override
    public synchronized boolean draw() {
        if (watermark == null || outputFbo == null || inputTexture == null) {
            return false;
        }
        if (drawer == null) {
            drawer = new WatermarkDrawer();
            // A new drawer has no image yet, so it must load one even if the watermark is
            // unchanged, as on the first draw after release.
            watermarkChanged = true;
        }
        if (watermarkChanged) {
            Bitmap image = watermark.getImage(context.getResources());
            drawer.setImage(image);
            watermarkChanged = false;
        }
        // Recomputed every frame so that a change of output size moves the watermark with it.
        drawer.setMatrix(WatermarkUtil.getFilterWatermarkMatrix(context.getResources(), watermark,
                new Rect(0, 0, outputFbo.getWidth(), outputFbo.getHeight())));
        // Binding the output first sends the drawer's GL pass into it, and unbinding afterwards
        // restores the previous target for the next component.
        outputFbo.bindFrameBuffer();
        drawer.setTexture(inputTexture);
        drawer.draw();
        outputFbo.unbindFrameBuffer();
        return true;
    }

    @Override
    public synchronized void release() {
        if (drawer != null) {
            drawer.recycle();
            drawer = null;
        }
    }
}
