/*
 * Passes a tap on the video menu's back button to handleBackPress, without checking the animating
 * flag.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

/**
 * The video menu's back button.
 */
class VideoBackClickListener implements View.OnClickListener {
    final CaptureVideoMenu menu;

    VideoBackClickListener(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.handleBackPress();
    }
}
