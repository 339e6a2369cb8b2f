/*
 * Picking a function updates the menu's functionId, seek bar and current beauty value. It then
 * logs an analytics event whose name depends on whether the menu serves the camera preview or the
 * editor.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.view.View;

import com.cydelor.selfiecam.common.analytics.Analytics;
import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;
import com.cydelor.selfiecam.menu.beauty.FunctionAdapter;

/**
 * A beauty function was picked: the seek bar shows its stored value (or the mode's default) and
 * that value becomes the current one.
 */
class FunctionSelectListener implements FunctionAdapter.OnFunctionSelectListener {
    final BeautyAndMakeupMenu menu;

    FunctionSelectListener(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onFunctionSelected(int functionId) {
        menu.functionId = functionId;
        // The default is looked up per mode by passing preview along with the function id.
        int defaultValue = BeautyDefaults.getDefaultValue(menu.preview, functionId);
        int progress = menu.beautyParam.get(functionId, defaultValue);
        menu.seekBarLayout.setDefaultValue(defaultValue);
        menu.seekBarLayout.setVisibility(View.VISIBLE);
        menu.seekBarLayout.setProgress(progress, false);
        menu.applyBeautyProgress(progress);
        // Preview clicks log camera_beauty_click under key feature, and editor clicks log
        // edit_button_click under key beauty. Both carry the function's display name.
        if (menu.preview) {
            Analytics.onEvent(menu.getContext(), "camera_beauty_click", "feature",
                    BeautyDefaults.getFunctionName(menu.getContext(), functionId));
        } else {
            Analytics.onEvent(menu.getContext(), "edit_button_click", "beauty",
                    BeautyDefaults.getFunctionName(menu.getContext(), functionId));
        }
    }
}
