package com.lanrovo.render.engine.bean;

import android.graphics.Rect;

/**
 * Beauty and makeup levels of a face: beauty (smoothing) and white strengths, and seven makeup
 * layers, each an image path, a level and the rect it covers.
 */
public class FacialShapeLevel {
    public static final int MAKEUP_LAYERS = 7;

    private float beautystrength = 0;
    private float whitestrength = 0;
    private final String[] makeupImagePaths = new String[MAKEUP_LAYERS];
    private final float[] rtMakeupLevels = new float[MAKEUP_LAYERS];
    private final Rect[] rtMakeupRects = new Rect[MAKEUP_LAYERS];

    /**
     * Copies every level of l into this one.
     */
    public void set(FacialShapeLevel l) {
        if (l == null || l == this) {
            return;
        }
        beautystrength = l.beautystrength;
        whitestrength = l.whitestrength;
        for (int i = 0; i < MAKEUP_LAYERS; i++) {
            makeupImagePaths[i] = l.makeupImagePaths[i];
            rtMakeupLevels[i] = l.rtMakeupLevels[i];
            rtMakeupRects[i] = l.rtMakeupRects[i] == null ? null : new Rect(l.rtMakeupRects[i]);
        }
    }

    public float getBeautystrength() {
        return beautystrength;
    }

    public void setBeautystrength(float beautystrength) {
        this.beautystrength = beautystrength;
    }

    public float getWhitestrength() {
        return whitestrength;
    }

    public void setWhitestrength(float whitestrength) {
        this.whitestrength = whitestrength;
    }

    public String getMakeupImagePath(int layer) {
        return makeupImagePaths[layer];
    }

    public float getRtMakeupLevel(int layer) {
        return rtMakeupLevels[layer];
    }

    public Rect getRtMakeupRect(int layer) {
        return rtMakeupRects[layer];
    }

    /**
     * A null or empty path clears the layer.
     */
    public void setMakeup(int layer, String imagePath, float level) {
        makeupImagePaths[layer] = imagePath;
        rtMakeupLevels[layer] = level;
    }
}
