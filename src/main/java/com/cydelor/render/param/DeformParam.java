/*
 * Deform settings with an enable flag, mode, type, radius and a point that starts as a PointF at
 * the origin.
 */
package com.cydelor.render.param;

import android.graphics.PointF;

public class DeformParam extends Effect {
    public boolean enable;
    public int mode;
    public int type;
    public float radius;
    public PointF point = new PointF();
}
