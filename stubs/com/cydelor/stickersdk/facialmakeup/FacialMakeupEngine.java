// Stand-in for the native makeup engine: the layers it would draw over the target texture are not drawn.
package com.cydelor.stickersdk.facialmakeup;

import android.content.Context;
import android.graphics.Rect;

public class FacialMakeupEngine {
    private float[] faceMarks = null;

    public FacialMakeupEngine(Context context, int width, int height) {
    }

    public void setFaceMarks(float[] marks) {
        this.faceMarks = marks;
    }

    public void drawLayer(int target, int layer, float strength) {
    }

    public void drawLayer(int target, int layer, float strength, Rect rect) {
    }

    public void drawBlendLayer(int target, int layer, float strength, Rect rect) {
    }

    public void drawOverlayLayer(int target, int layer, float strength, Rect rect) {
    }

    public void drawLayers(int target, int layer1, int layer2, int layer3, float strength, Rect[] rects) {
    }

    public void release() {
        faceMarks = null;
    }
}
