package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.mediabridgelib.gles.Texture;
import com.lanrovo.render.engine.util.YuvUtil;

/**
 * The frame source for camera input: turns the latest NV21 frame into the first texture of the
 * pipeline. With a bitmap input (inputTexture set) it leaves the frame to that input.
 */
public class Nv21ConvertComponent extends BaseComponent {
    private byte[] frame = null;
    private int frameWidth = 0;
    private int frameHeight = 0;
    private boolean frameChanged = false;

    private Texture frameTexture = null;

    public Nv21ConvertComponent(Context context) {
        super(context, ComponentType.NV21Convertor);
        init(context, false);
    }

    /**
     * A null frame keeps the previous one.
     */
    public synchronized void updateFrame(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return;
        }
        frame = nv21;
        frameWidth = width;
        frameHeight = height;
        frameChanged = true;
    }

    @Override
    public synchronized boolean draw() {
        if (inputTexture != null || frame == null || outputFbo == null) {
            return false;
        }
        if (frameChanged || frameTexture == null) {
            Bitmap bitmap = YuvUtil.dumpNv21ToBitmap(frame, frameWidth, frameHeight);
            if (frameTexture == null) {
                frameTexture = new Texture();
            }
            frameTexture.load(bitmap);
            frameChanged = false;
        }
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
