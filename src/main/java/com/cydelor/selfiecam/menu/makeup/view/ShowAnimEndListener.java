/*
 * Finishes a show slide by clearing animating. If the item panel is visible, it also refreshes the
 * strength bar from the selected category's stored makeup, which brings back the bar that hide()
 * removed.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowAnimEndListener extends AnimatorListenerAdapter {

    final MakeupMenu menu;

    ShowAnimEndListener(MakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;
        if (menu.levelOneLayout.getVisibility() == View.VISIBLE) {
            menu.updateStrength(menu.paramManager.getParamStore().getMakeupParam()
                    .getParams().get(menu.selectedIndex));
        }
    }
}
