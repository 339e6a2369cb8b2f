package com.cydelor.selfiecam.menu.effect;

import android.text.TextUtils;

/**
 * Tells whether a renderer sticker path means "no sticker", i.e. the makeup menu's own makeups
 * and the user's filter are the ones in effect.
 */
public class MakeupPathChecker {
    /** The renderer's own empty sticker. */
    private static final String EMPTY_STICKER = "sticker/-1000.bundle";

    public static boolean isMakeupPath(String stickerPath) {
        return TextUtils.isEmpty(stickerPath) || "null".equals(stickerPath)
                || EMPTY_STICKER.equals(stickerPath);
    }
}
