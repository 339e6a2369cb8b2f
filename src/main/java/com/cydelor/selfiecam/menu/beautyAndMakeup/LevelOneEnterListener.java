/*
 * Finishes a collapse back to the makeup category list. When the list's entry animation ends, it
 * unlocks level switching and detaches itself so later layout animations do not run it again.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.view.animation.Animation;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.animation.LayoutAnimationAdapter;

class LevelOneEnterListener extends LayoutAnimationAdapter {
    final LevelTwoExitListener parent;

    LevelOneEnterListener(LevelTwoExitListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.log("BeautyAndMakeupMenu", "一级菜单进入动画结束");
        // Reached through the LevelTwoExitListener that installed this listener.
        parent.menu.levelAnimating = false;
        parent.menu.categoryList.setLayoutAnimationListener(null);
    }
}
