/*
 * Marks the menu as hidden and no longer animating once the panel's slide-down animation ends.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MenuHideListener extends AnimatorListenerAdapter {
    final BeautyAndMakeupMenu menu;

    MenuHideListener(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;

        menu.hidden = true;
    }
}
