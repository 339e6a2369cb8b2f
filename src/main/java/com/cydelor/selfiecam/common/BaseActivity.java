package com.cydelor.selfiecam.common;

import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.cydelor.common.eventcollector.CommonActivity;

/**
 * Base of the app's screens. CommonActivity reports the lifecycle to EventStat.
 */
public class BaseActivity extends CommonActivity {

    /**
     * Set by the photo editor before super.onCreate.
     */
    protected boolean isEditPage;

    /**
     * A screen size change that the activity handles itself (multi-window, a folding screen)
     * reaches the screen through onScreenSizeChanged.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        onScreenSizeChanged(metrics.widthPixels, metrics.heightPixels);
    }

    protected void onScreenSizeChanged(int widthPixels, int heightPixels) {
    }
}
