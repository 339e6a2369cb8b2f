/*
 * Second step of collapsing from makeup items back to categories. After the item panel fades out,
 * it hides the seek bar and item panel, shows the category list, and starts the list's entry
 * animation with LevelOneEnterListener attached to unlock switching.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.animation.LayoutAnimations;

class LevelTwoExitListener extends AnimatorListenerAdapter {
    final BeautyAndMakeupMenu menu;

    LevelTwoExitListener (BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.log("BeautyAndMakeupMenu", "二级菜单退出动画结束");

        if (menu.seekBarLayout != null) {
            menu.seekBarLayout.setVisibility(View.GONE);
        }

        // These three assignments repeat in the preview branch, and the non-preview branch
        // overrides two of them.
        menu.mainPanel.setVisibility(View.INVISIBLE);
        menu.categoryList.setVisibility(View.VISIBLE);
        menu.subBackButton.setVisibility(View.VISIBLE);

        if (menu.preview) {
            menu.mainPanel.setVisibility(View.INVISIBLE);
            menu.categoryList.setVisibility(View.VISIBLE);
            menu.subBackButton.setVisibility(View.VISIBLE);

            // The clear button comes back only if makeup is still applied; LevelOneExitListener
            // hid it when expanding.
            if (menu.paramManager.hasMakeup()) {
                menu.clearButton.setVisibility(View.VISIBLE);
            }

        } else {
            // Outside preview the item panel becomes GONE rather than INVISIBLE, and the back
            // button stays removed.
            menu.mainPanel.setVisibility(View.GONE);
            menu.categoryList.setVisibility(View.VISIBLE);
            menu.subBackButton.setVisibility(View.GONE);
        }

        // Replaces the exit animation animateSubMenu set, so the list plays an entry animation
        // this time.
        menu.categoryList.setLayoutAnimation(LayoutAnimations.loadListEnterAnimation(menu.getContext()));
        menu.categoryList.setLayoutAnimationListener(new LevelOneEnterListener(this));

        menu.categoryAdapter.notifyDataSetChanged();
        menu.categoryList.scheduleLayoutAnimation();
    }
}
