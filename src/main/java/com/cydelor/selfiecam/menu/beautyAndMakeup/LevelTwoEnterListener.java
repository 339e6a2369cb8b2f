/*
 * Last step of expanding into the makeup item panel. When the item list's entry animation ends, it
 * shows the selected makeup's strength, unlocks level switching, and restores normal item
 * animations.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.view.animation.Animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.animation.LayoutAnimationAdapter;

class LevelTwoEnterListener extends LayoutAnimationAdapter {
    final LevelOneExitListener parent;

    LevelTwoEnterListener(LevelOneExitListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.log("BeautyAndMakeupMenu", "二级菜单进入动画结束");
        BeautyAndMakeupMenu menu = parent.menu;
        // Strength is shown only now that the item panel is visible; a missing entry hides the
        // bar.
        menu.showMakeupStrength(menu.paramManager.getParamStore()
                .getMakeupParam().getParams().get(parent.menu.selectedMakeupIndex));
        parent.menu.levelAnimating = false;
        parent.menu.itemList.setLayoutAnimationListener(null);
        // Detached first, then a DefaultItemAnimator replaces the null animator set for the layout
        // animation.
        parent.menu.itemList.setItemAnimator(new DefaultItemAnimator());
    }
}
