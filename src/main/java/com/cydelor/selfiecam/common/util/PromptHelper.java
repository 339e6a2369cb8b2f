/*
 * Shows one toast from a string resource, but only for a live activity.
 */
package com.cydelor.selfiecam.common.util;

import android.app.Activity;

import com.cydelor.common.utils.ToastUtil;
import com.cydelor.selfiecam.R;

/**
 * Tells the user the camera menus are hidden.
 */
public final class PromptHelper {

    private PromptHelper() {
    }

    public static void show(Activity activity) {
        // A null or finishing activity makes the call do nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtil.show(activity, R.string.common_prompt_menu_hidden);
    }
}
