/*
 * Maps the wheel menu's current scroll offset to a position and logs it. Snapping is cleared only
 * for position 1. The menu is then redrawn and the position is passed to the settled listener.
 */
package com.cydelor.selfiecam.view;

import com.cydelor.common.utils.Logger;

class SelectionSettleTask implements Runnable {
    final WheelMenu menu;

    SelectionSettleTask(final WheelMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        int pos = menu.getPositionForScrollX(menu.getScrollX());

        Logger.log("menu", "selected pos = " + pos);
        if (pos == 1) {
            menu.snapping = false;
        }
        menu.invalidate();
        // Called without a null check, so positionSettledListener must be set.
        menu.positionSettledListener.onPositionSettled(pos);
    }
}
