package com.cydelor.render.face;

import android.graphics.Rect;

/**
 * Face tracking result of one frame, as handed to the engine.
 */
public class FaceInfo {
    public int faceCount;
    public Rect[] faceRects;
    public float[][] landmarks;
    public int landmarkCount;
    public float[][] eulerAngles;
    public float[][] extraLandmarks;
    public int imageWidth;
    public int imageHeight;
    public int rotation;
    public boolean mirror;
    public long timestamp;
}
