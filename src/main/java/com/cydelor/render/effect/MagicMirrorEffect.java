/*
 * Resource path, encrypt flag and three float arrays for a mirror effect; invalid only while the
 * path is null or empty, and the arrays are not checked.
 */
package com.cydelor.render.effect;

import android.text.TextUtils;

public class MagicMirrorEffect extends Effect {
    public String resPath;
    public boolean encrypt;
    public float[] mirrorParams1;
    public float[] mirrorParams2;
    public float[] mirrorParams3;

    @Override
    public boolean isInvalid() {
        return TextUtils.isEmpty(resPath);
    }
}
