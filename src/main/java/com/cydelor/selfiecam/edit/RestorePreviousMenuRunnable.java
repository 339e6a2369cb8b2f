/*
 * Swaps the activity's current submenu back to the previous one. It takes the current menu out of
 * the container, hides virtualFeature and releases that menu's seek bar. It then adds and shows
 * the previous menu, reattaches the anchor touch listener, reapplies that menu's mode, animates
 * the toolbar and sends a false progress broadcast.
 */
package com.cydelor.selfiecam.edit;

import android.view.View;

class RestorePreviousMenuRunnable implements Runnable {
    final SubMenuCloseListener owner;

    RestorePreviousMenuRunnable(SubMenuCloseListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.owner.activity.menuContainer.removeView(owner.owner.activity.currentMenu);
        owner.owner.activity.virtualFeature.setVisibility(View.GONE);
        // The seek bar is released while currentMenu still points to the closing menu.
        owner.owner.activity.currentMenu.releaseSeekBar();
        owner.owner.activity.menuContainer.addView(owner.owner.activity.previousMenu);
        owner.owner.activity.seekBarAnchor.setOnTouchListener(owner.owner.activity.anchorTouchListener);
        owner.owner.activity.previousMenu.show(200);
        owner.owner.activity.applyMenuMode(owner.owner.activity.previousMenu.getMenuMode());
        owner.owner.activity.animateToolbar(false);
        owner.owner.activity.sendMsgBroadCastProgress(false);
        // restoreSeekBar runs after this assignment, so it acts on the restored menu.
        owner.owner.activity.currentMenu = owner.owner.activity.previousMenu;
        owner.owner.activity.currentMenu.restoreSeekBar();
    }
}
