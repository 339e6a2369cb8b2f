/*
 * Filter resource with encrypt and changed flags and a strength; invalid while res is null or
 * empty.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

public class FilterEffect extends Effect {
    public String res;
    public boolean encrypt;
    public boolean resChanged;
    public float strength;

    @Override
    public boolean isInvalid() {
        return TextUtils.isEmpty(res);
    }
}
