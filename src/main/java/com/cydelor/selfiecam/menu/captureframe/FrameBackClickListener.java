/*
 * Passes a tap on the frame menu's back button to handleBackPress, without checking the animating
 * flag.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

class FrameBackClickListener implements View.OnClickListener {
    final CaptureFrameMenu menu;

    FrameBackClickListener(CaptureFrameMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.handleBackPress();
    }
}
