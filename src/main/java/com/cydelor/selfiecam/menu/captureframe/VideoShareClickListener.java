/*
 * Passes a share tap to the video menu's performShare, but drops it while the animating flag is
 * set.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

class VideoShareClickListener implements View.OnClickListener {
    final CaptureVideoMenu menu;

    VideoShareClickListener(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.animating) {
            return;
        }
        menu.performShare();
    }
}
