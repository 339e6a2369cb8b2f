/*
 * Sticker resource path and encrypt flag; invalid while the path is null or empty.
 */
package com.cydelor.render.effect;

import android.text.TextUtils;

public class StickerEffect extends Effect {
    public String resPath;
    public boolean encrypt;

    @Override
    public boolean isInvalid() {
        return TextUtils.isEmpty(resPath);
    }
}
