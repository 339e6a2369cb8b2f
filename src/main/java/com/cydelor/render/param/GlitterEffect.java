/*
 * A halo effect with glitter rotation, ratio and scale added; validity stays the inherited res
 * check.
 */
package com.cydelor.render.param;

public class GlitterEffect extends HaloEffect {
    public float rotate;
    public float ratio;
    public float scale;
}
