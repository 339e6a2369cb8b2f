/*
 * Clears the menu's animating flag when a show animation ends; show() cleared hidden when it
 * started.
 */
package com.cydelor.selfiecam.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MenuShowListener extends AnimatorListenerAdapter {
    final MenuBase menu;

    MenuShowListener(MenuBase menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;
    }
}
