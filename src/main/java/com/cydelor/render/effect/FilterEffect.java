/*
 * Filter resource path, encrypt flag and strength; the effect counts as invalid while the path is
 * null or empty.
 */
package com.cydelor.render.effect;

import android.text.TextUtils;

public class FilterEffect extends Effect {
    public String resPath;
    public boolean encrypt;
    public float strength;

    @Override
    public boolean isInvalid() {
        return TextUtils.isEmpty(resPath);
    }
}
