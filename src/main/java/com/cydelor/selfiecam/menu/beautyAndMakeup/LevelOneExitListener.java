/*
 * Second step of expanding from categories to items. After the category list fades out, it hides
 * that level, reveals the item panel, and starts the item list's entry animation with
 * LevelTwoEnterListener attached.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.animation.LayoutAnimations;

class LevelOneExitListener extends AnimatorListenerAdapter {
    final BeautyAndMakeupMenu menu;

    LevelOneExitListener(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.log("BeautyAndMakeupMenu", "一级菜单退出动画结束");

        // In preview the clear button is hidden for the item level; in non-preview the header back
        // button is removed instead.
        if (menu.preview) {
            menu.categoryList.setVisibility(View.INVISIBLE);
            menu.clearButton.setVisibility(View.INVISIBLE);

        } else {
            menu.categoryList.setVisibility(View.INVISIBLE);
            menu.subBackButton.setVisibility(View.GONE);
        }

        menu.mainPanel.setVisibility(View.VISIBLE);

        // Item animator stays off while the layout animation plays; LevelTwoEnterListener restores
        // it.
        menu.itemList.setItemAnimator(null);
        menu.itemList.setLayoutAnimation(LayoutAnimations.loadItemEnterAnimation(menu.getContext()));
        menu.itemList.setLayoutAnimationListener(new LevelTwoEnterListener(this));

        // Rebinding all items lets the scheduled layout animation run over every child.
        menu.itemAdapter.notifyDataSetChanged();
        menu.itemList.scheduleLayoutAnimation();
    }
}
