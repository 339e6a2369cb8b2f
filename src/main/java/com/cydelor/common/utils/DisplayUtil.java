package com.cydelor.common.utils;

import android.content.Context;

/**
 * Screen width and dp to pixel conversion. ScreenUtil is this class under another name.
 */
public class DisplayUtil {

    protected DisplayUtil() {
    }

    /**
     * Pixels for dp, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
