package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

/**
 * The video menu's back button (held as editButton).
 */
class VideoEditClickListener implements View.OnClickListener {
    final CaptureVideoMenu menu;

    VideoEditClickListener(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.handleBackPress();
    }
}
