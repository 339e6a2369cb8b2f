// Stand-in for the native face-reshaping engine: draws the source texture stand-in into the target unchanged.
package com.cydelor.stickersdk.facialshape;

import android.content.Context;

import com.cydelor.mediabridgelib.gles.Texture;
import com.lanrovo.render.engine.bean.FacialShapeLevel;

public class FacialShapeEngine {

    public FacialShapeEngine(Context context, int width, int height) {
    }

    public void draw(int srcTexture, int dstTexture, FacialShapeLevel level, float[] marks, int faceCount) {
        Texture dst = Texture.fromName(dstTexture);
        if (dst != null) {
            dst.drawFrom(Texture.fromName(srcTexture));
        }
    }

    public void release() {
    }
}
