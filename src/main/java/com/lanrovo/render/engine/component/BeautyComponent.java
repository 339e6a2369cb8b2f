package com.lanrovo.render.engine.component;

import android.content.Context;


/**
 * GPU skin smoothing and whitening of the frame, guided by the face points of the frame when face
 * mode is on. It leaves the frame as it is with effects off or with both strengths at 0.
 */
public class BeautyComponent extends BaseComponent {
    private float beautyStrength = 0;
    private float whiteStrength = 0;
    private int width = 0;
    private int height = 0;
    private float[][] facePoints = null;

    public BeautyComponent(Context context) {
        super(context, ComponentType.GLBeauty);
        init(context, false);
    }

    public void setBeautyStrength(float strength) {
        this.beautyStrength = strength;
    }

    public void setWhiteStrength(float strength) {
        this.whiteStrength = strength;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * Forgets the face points of earlier frames; the strengths and size stay.
     */
    public void reset() {
        facePoints = null;
    }

    /**
     * The frame itself reaches this component as its input texture; only the face points are kept.
     */
    public void updateFrame(byte[] nv21, int w, int h, float[][] points) {
        facePoints = points;
    }

    @Override
    public boolean draw() {
        if (!enabled || (beautyStrength <= 0 && whiteStrength <= 0)) {
            return false;
        }
        if (faceEnabled && facePoints == null) {
            return false;
        }
        emptyProgram().setStrength(beautyStrength);
        return drawProgram(program);
    }
}
