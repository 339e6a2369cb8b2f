/*
 * Layout-animation listener that closes a switch back to the category level. When the category
 * list's entry animation ends, it logs a fixed message under the MakeupMenu tag and clears the
 * menu's switching flag so clicks and item changes are accepted again.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.view.animation.Animation;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.animation.LayoutAnimationAdapter;

class FirstLevelEnterListener extends LayoutAnimationAdapter {
    final SecondLevelExitListener owner;
    FirstLevelEnterListener(SecondLevelExitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.log("MakeupMenu", "\u4e00\u7ea7\u83dc\u5355\u8fdb\u5165\u52a8\u753b\u7ed3\u675f");
        owner.menu.switching = false;
        // Detaches itself so that later category animations, such as the one onShow plays, do not
        // clear switching again.
        owner.menu.categoryList.setLayoutAnimationListener(null);
    }
}
