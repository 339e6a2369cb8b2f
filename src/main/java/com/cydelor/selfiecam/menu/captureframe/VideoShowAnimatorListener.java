/*
 * Used by the video menu's show animation. At the end it clears animating and then enables the
 * buttons, so later taps pass both the flag check and the enabled state.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The fade-in ended: taps reach the buttons again.
 */
class VideoShowAnimatorListener extends AnimatorListenerAdapter {
    final CaptureVideoMenu menu;

    VideoShowAnimatorListener(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;
        menu.setButtonsEnabled(true);
    }
}
