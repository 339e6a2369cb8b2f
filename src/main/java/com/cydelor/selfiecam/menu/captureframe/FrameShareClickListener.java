/*
 * Passes a share tap to performShare, but drops it while the menu's animating flag is set.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

class FrameShareClickListener implements View.OnClickListener {
    final CaptureFrameMenu menu;

    FrameShareClickListener(CaptureFrameMenu menu) {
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
