/*
 * Sticker resource with encrypt, changed and play-state-changed flags; invalid while res is null
 * or empty, and toString prints res and the play state.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

public class StickerEffect extends Effect {
    public String res;
    public boolean encrypt;
    public boolean resChanged;
    public boolean playStateChanged;
    public int playState;

    @Override
    public boolean isInvalid() {
        return TextUtils.isEmpty(res);
    }

    @Override
    public String toString() {
        return "StickerEffect{res=" + res + ", playState=" + playState + "}";
    }
}
