package com.lanrovo.camerabase.util;

import android.app.Activity;

public class ActivityChecker {

    /**
     * True while the activity is neither finishing nor destroyed.
     */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
