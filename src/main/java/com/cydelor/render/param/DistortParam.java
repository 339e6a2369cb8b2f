/*
 * Distortion strength with a face data array that starts null until assigned.
 */
package com.cydelor.render.param;

public class DistortParam extends Effect {
    public float strength;
    public float[] faceData;
}
