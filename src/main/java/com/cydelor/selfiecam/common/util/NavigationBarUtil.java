package com.cydelor.selfiecam.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;

/**
 * The system navigation bar: whether the device shows one, its height, and hiding it.
 */
public final class NavigationBarUtil {

    private NavigationBarUtil() {
    }

    /**
     * False when the platform does not say it shows a navigation bar.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int resId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return resId > 0 && res.getBoolean(resId);
    }

    /**
     * Returns 0 when the platform has no navigation_bar_height dimen.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Hides the navigation bar of the window; with sticky it stays hidden until the user swipes
     * from the edge, and then hides again by itself.
     */
    public static void hideNavigationBar(Window window, boolean sticky) {
        if (window == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (sticky) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
    }
}
