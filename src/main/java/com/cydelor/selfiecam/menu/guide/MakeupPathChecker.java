package com.cydelor.selfiecam.menu.guide;

import android.content.Context;

/**
 * Whether the sticker guide tip was already seen; reset records that it was.
 */
public class MakeupPathChecker {
    private static final String PREFS = "sticker_guide";
    private static final String KEY_SHOWN = "guide_shown";

    public static boolean isReady(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false);
    }

    public static void reset(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply();
    }
}
