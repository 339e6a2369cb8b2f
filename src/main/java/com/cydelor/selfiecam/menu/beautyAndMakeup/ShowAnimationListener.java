package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The panel has slid in: clicks pass again and the seek bar shows for the active tab.
 */
class ShowAnimationListener extends AnimatorListenerAdapter {
    final BeautyAndMakeupMenu menu;

    ShowAnimationListener(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;
        menu.scheduleSeekBarVisibility();
    }
}
