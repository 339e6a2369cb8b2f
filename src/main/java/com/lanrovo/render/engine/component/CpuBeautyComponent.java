package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.mediabridgelib.beauty.BeautyReflectUtil;
import com.cydelor.mediabridgelib.gles.Texture;
import com.lanrovo.render.engine.util.YuvUtil;

/**
 * Smooths the skin of an NV21 camera frame on the CPU and makes the result the first texture of
 * the pipeline. It does nothing for bitmap input, with effects off or at a strength of 0.01 or
 * less; the frame then reaches the pipeline unchanged through the NV21 converter.
 */
public class CpuBeautyComponent extends BaseComponent {
    private float beautyStrength = 0;
    private byte[] frame = null;
    private int frameWidth = 0;
    private int frameHeight = 0;

    private Texture frameTexture = null;

    public CpuBeautyComponent(Context context) {
        super(context, ComponentType.CPUBeauty);
        init(context, false);
    }

    public void setBeautyStrength(float strength) {
        this.beautyStrength = strength;
    }

    /**
     * A null frame keeps the previous one; the face points are not needed on the CPU path.
     */
    public synchronized void updateFrame(byte[] nv21, int width, int height, float[][] points) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return;
        }
        frame = nv21;
        frameWidth = width;
        frameHeight = height;
    }

    @Override
    public synchronized boolean draw() {
        if (!enabled || beautyStrength <= 0.01f || inputTexture != null || frame == null || outputFbo == null) {
            return false;
        }
        // The frame is beautified in a copy, so the caller's buffer stays as it was.
        byte[] beautified = frame.clone();
        BeautyReflectUtil.beautifyNv21(beautified, frameWidth, frameHeight, (int) (beautyStrength * 100), null);
        Bitmap bitmap = YuvUtil.dumpNv21ToBitmap(beautified, frameWidth, frameHeight);
        if (frameTexture == null) {
            frameTexture = new Texture();
        }
        frameTexture.load(bitmap);
        outputFbo.setTexSize(frameWidth, frameHeight);
        return drawProgram(emptyProgram(), frameTexture);
    }

    @Override
    public boolean supportsInPlace() {
        return false;
    }

    @Override
    public synchronized void release() {
        if (frameTexture != null) {
            frameTexture.recycle();
            frameTexture = null;
        }
        super.release();
        frame = null;
    }
}
