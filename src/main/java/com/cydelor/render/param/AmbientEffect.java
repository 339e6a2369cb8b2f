/*
 * Ambient resource with encrypt and changed flags plus rotation, scale and translation; it does
 * not override the validity check.
 */
package com.cydelor.render.param;

public class AmbientEffect extends Effect {
    public String res;
    public boolean encrypt;
    public boolean resChanged;
    public float rotate;
    public float scale;
    public float transX;
    public float transY;
}
