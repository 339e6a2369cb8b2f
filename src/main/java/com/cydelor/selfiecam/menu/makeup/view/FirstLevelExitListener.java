/*
 * Runs when the category list's fade-out ends during a switch into the item level. It hides the
 * category row, shows the item panel and replays the item list's entry layout animation, and it
 * hands completion to SecondLevelEnterListener.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.animation.LayoutAnimations;

class FirstLevelExitListener extends AnimatorListenerAdapter {
    final MakeupMenu menu;
    FirstLevelExitListener(MakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Logger.log("MakeupMenu", "\u4e00\u7ea7\u83dc\u5355\u9000\u51fa\u52a8\u753b\u7ed3\u675f");
        // In capture preview the back button stays and the clear title is hidden; in edit mode the
        // back button is removed from layout instead.
        if (menu.preview) {
            menu.categoryList.setVisibility(View.INVISIBLE);
            menu.titleText.setVisibility(View.INVISIBLE);
        } else {
            menu.categoryList.setVisibility(View.INVISIBLE);
            menu.backButton.setVisibility(View.GONE);
        }
        menu.levelOneLayout.setVisibility(View.VISIBLE);
        // The item animator is dropped while the layout animation plays, and
        // SecondLevelEnterListener puts a DefaultItemAnimator back when that animation ends.
        menu.itemList.setItemAnimator(null);
        menu.itemList.setLayoutAnimation(LayoutAnimations.loadLayoutAnimation1(menu.getContext()));
        // The new listener keeps this object, which is how it reaches the menu to finish the
        // switch.
        menu.itemList.setLayoutAnimationListener(new SecondLevelEnterListener(this));
        menu.itemAdapter.notifyDataSetChanged();
        menu.itemList.scheduleLayoutAnimation();
    }
}
