package com.cydelor.render.effect;

import android.text.TextUtils;

public class AmbientEffect extends Effect {
    public String resPath;
    public boolean encrypt;
    public float rotate;
    public float scale;
    public float transX;
    public float transY;

    @Override
    public boolean isInvalid() {
        return TextUtils.isEmpty(resPath);
    }
}
