/*
 * Holds resource and mask paths, a changed flag, brush mode, action and placement for a brushed
 * halo; only a null or empty res makes it invalid, and maskRes is not checked.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

/**
 * Resource effect painted through a mask with a brush.
 */
public class HaloEffect extends Effect {
    public String res;
    public String maskRes;
    public boolean encrypt;
    public boolean resChanged;
    public int brushMode;
    public int action;
    public float size;
    public float alpha;
    public float centerX;
    public float centerY;
    public float maskAlpha;

    @Override
    public boolean isInvalid() {
        return TextUtils.isEmpty(res);
    }
}
