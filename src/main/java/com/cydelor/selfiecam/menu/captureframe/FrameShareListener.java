package com.cydelor.selfiecam.menu.captureframe;

import com.cydelor.selfiecam.share.ShareHelper;

/**
 * The shared photo went out: its file is kept on back, and the next save tap acts as back.
 */
class FrameShareListener implements ShareHelper.ShareListener {
    final CaptureFrameMenu menu;

    FrameShareListener(CaptureFrameMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onShareReady() {
        menu.shareDone = true;
    }
}
