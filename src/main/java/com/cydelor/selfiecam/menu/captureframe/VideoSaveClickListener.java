/*
 * Passes a save tap to saveVideo; this listener makes no animating check of its own.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

class VideoSaveClickListener implements View.OnClickListener {
    final CaptureVideoMenu menu;

    VideoSaveClickListener(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.saveVideo();
    }
}
