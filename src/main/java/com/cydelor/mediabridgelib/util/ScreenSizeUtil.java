package com.cydelor.mediabridgelib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size in pixels. Until initScreenSize is called, the sizes come from the system display
 * metrics.
 */
public final class ScreenSizeUtil {

    private static int screenWidth;
    private static int screenHeight;
    private static int fullScreenHeight;

    private ScreenSizeUtil() {
    }

    /**
     * Reads the app window size and the full display height (system bars included).
     */
    public static void initScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics real = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(real);
            fullScreenHeight = real.heightPixels;
        } else {
            fullScreenHeight = screenHeight;
        }
    }

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getFullScreenHeight() {
        return fullScreenHeight > 0 ? fullScreenHeight : getScreenHeight();
    }
}
