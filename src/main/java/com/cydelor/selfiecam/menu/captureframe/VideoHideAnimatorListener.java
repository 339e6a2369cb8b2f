package com.cydelor.selfiecam.menu.captureframe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The fade-out ended: the menu is hidden and takes no more taps.
 */
class VideoHideAnimatorListener extends AnimatorListenerAdapter {
    final CaptureVideoMenu menu;

    VideoHideAnimatorListener(CaptureVideoMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;
        menu.hidden = true;
        menu.setVisibility(View.GONE);
    }
}
