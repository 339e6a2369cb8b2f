/*
 * Passes a save tap to performSave; this listener makes no animating check of its own.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

class FrameSaveClickListener implements View.OnClickListener {
    final CaptureFrameMenu menu;

    FrameSaveClickListener(CaptureFrameMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.performSave();
    }
}
