/*
 * Closes a hide animation: it clears the menu's animating flag, marks it hidden, then runs the
 * optional callback passed to hideWithCallback.
 */
package com.cydelor.selfiecam.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class MenuHideListener extends AnimatorListenerAdapter {
    final MenuBase menu;
    final Runnable endAction;

    MenuHideListener(MenuBase menu, Runnable endAction) {
        this.menu = menu;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;
        // Setting hidden before the callback runs means the callback already sees the menu as
        // hidden.
        menu.hidden = true;
        if (endAction != null) {
            endAction.run();
        }
    }
}
