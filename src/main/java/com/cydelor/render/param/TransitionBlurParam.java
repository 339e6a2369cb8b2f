/*
 * Blur mode, direction, centre point, angle, per-axis blur, strength and ratio; the centre starts
 * as a PointF at the origin.
 */
package com.cydelor.render.param;

import android.graphics.PointF;

public class TransitionBlurParam extends Effect {
    public int mode;
    public int direction;
    public PointF center = new PointF();
    public float angle;
    public float blurX;
    public float blurY;
    public float strength;
    public float ratio;
}
