/*
 * Ends the switch into the item level once the item list's layout animation finishes. It logs a
 * fixed message, shows the strength bar for the selected category's stored makeup, clears
 * switching and puts a default item animator back.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.view.animation.Animation;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.cydelor.common.utils.Logger;
import com.cydelor.selfiecam.menu.animation.LayoutAnimationAdapter;

class SecondLevelEnterListener extends LayoutAnimationAdapter {
    final FirstLevelExitListener owner;

    SecondLevelEnterListener(FirstLevelExitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.log("MakeupMenu", "\u4e8c\u7ea7\u83dc\u5355\u8fdb\u5165\u52a8\u753b\u7ed3\u675f");
        // A category with nothing stored gets the bar hidden with progress 0.
        owner.menu.updateStrength(owner.menu.paramManager.getParamStore().getMakeupParam()
                .getParams().get(owner.menu.selectedIndex));
        owner.menu.switching = false;
        // Detached so later item-list layout animations do not rerun this finishing step.
        owner.menu.itemList.setLayoutAnimationListener(null);
        owner.menu.itemList.setItemAnimator(new DefaultItemAnimator());
    }
}
