package com.cydelor.selfiecam.menu.captureframe;

import com.cydelor.selfiecam.share.ShareHelper;

/**
 * The shared clip went out: the next save tap acts as back.
 */
class VideoShareListener implements ShareHelper.ShareListener {
    final CaptureVideoMenu menu;

    VideoShareListener(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onShareReady() {
        menu.shareAllowed = true;
    }
}
