/*
 * Runs when the item panel's fade-out ends on the way back to the categories. It hides the
 * strength bar and the item panel, shows the category list, and sets the back button and clear
 * title for the current mode. It then replays the category entry animation with
 * FirstLevelEnterListener, which finishes the switch.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.animation.LayoutAnimations;

class SecondLevelExitListener extends AnimatorListenerAdapter {
    final MakeupMenu menu;
    SecondLevelExitListener(MakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.log("MakeupMenu", "\u4e8c\u7ea7\u83dc\u5355\u9000\u51fa\u52a8\u753b\u7ed3\u675f");
        if (menu.seekBarLayout != null) {
            menu.seekBarLayout.setVisibility(View.GONE);
        }
        // These defaults are overwritten below by the branch for the current mode.
        menu.levelOneLayout.setVisibility(View.INVISIBLE);
        menu.categoryList.setVisibility(View.VISIBLE);
        menu.backButton.setVisibility(View.VISIBLE);
        // Preview keeps the panel invisible and the back button visible, and shows the clear title
        // only when makeup is applied; edit mode removes the panel from layout and hides the back
        // button.
        if (menu.preview) {
            menu.levelOneLayout.setVisibility(View.INVISIBLE);
            menu.categoryList.setVisibility(View.VISIBLE);
            menu.backButton.setVisibility(View.VISIBLE);
            if (menu.paramManager.hasMakeup()) {
                menu.titleText.setVisibility(View.VISIBLE);
            }
        } else {
            menu.levelOneLayout.setVisibility(View.GONE);
            menu.categoryList.setVisibility(View.VISIBLE);
            menu.backButton.setVisibility(View.GONE);
        }
        // Restores the category layout animation that switchLevel replaced with variant 4.
        menu.categoryList.setLayoutAnimation(LayoutAnimations.loadLayoutAnimation2(menu.getContext()));
        menu.categoryList.setLayoutAnimationListener(new FirstLevelEnterListener(this));
        menu.categoryAdapter.notifyDataSetChanged();
        menu.categoryList.scheduleLayoutAnimation();
    }
}
