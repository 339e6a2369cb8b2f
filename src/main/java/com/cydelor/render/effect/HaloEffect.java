/*
 * Holds a resource path, a mask path, brush settings and placement for a brushed halo; only a null
 * or empty resource path makes it invalid, and the mask path is not checked.
 */
package com.cydelor.render.effect;

import android.text.TextUtils;

/**
 * Resource effect painted through a mask with a brush.
 */
public class HaloEffect extends Effect {
    public String resPath;
    public boolean encrypt;
    public String maskPath;
    public int brushType;
    public int action;
    public float size;
    public float alpha;
    public float centerX;
    public float centerY;
    public float maskAlpha;

    @Override
    public boolean isInvalid() {
        return TextUtils.isEmpty(resPath);
    }
}
