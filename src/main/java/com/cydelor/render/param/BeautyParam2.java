/*
 * Beauty mode, level, and smoothing and colour strengths for the edit engine; toString prints all
 * four fields.
 */
package com.cydelor.render.param;

public class BeautyParam2 extends Effect {
    public int mode;
    public float level;
    public float smoothStrength;
    public float colorStrength;

    @Override
    public String toString() {
        return "BeautyParam2{mode=" + mode + ", level=" + level + ", smooth=" + smoothStrength
                + ", color=" + colorStrength + "}";
    }
}
