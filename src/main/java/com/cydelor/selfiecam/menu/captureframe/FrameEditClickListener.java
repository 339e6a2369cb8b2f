package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

/**
 * Asks for the photo to be saved and opened in the editor; the next save tap then acts as back.
 */
class FrameEditClickListener implements View.OnClickListener {
    final CaptureFrameMenu menu;

    FrameEditClickListener(CaptureFrameMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.animating) {
            return;
        }
        menu.editDone = true;
        menu.markEditSaved();
    }
}
