/*
 * Ends a slide started by MakeupMenu.hide: it clears the menu's animating flag and marks the menu
 * hidden only once the translation has finished.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideAnimEndListener extends AnimatorListenerAdapter {

    final MakeupMenu menu;

    HideAnimEndListener(MakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;
        menu.hidden = true;
    }
}
