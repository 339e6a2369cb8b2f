package com.cydelor.selfiecam.view;

/**
 * The wheel's own settle handling: the settled item becomes the selection.
 */
class SettleListener implements WheelMenu.OnPositionSettledListener {
    final WheelMenu menu;

    SettleListener(WheelMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onPositionSettled(int position) {
        menu.onSettled(position);
    }
}
