/*
 * A halo effect plus three glitter floats; validity still rests on the inherited resource path
 * check.
 */
package com.cydelor.render.effect;

public class GlitterEffect extends HaloEffect {
    public float glitterParam1;
    public float glitterParam2;
    public float glitterParam3;
}
