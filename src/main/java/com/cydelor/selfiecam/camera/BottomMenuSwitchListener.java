/*
 * Forwards the bottom bar's menu switch to the camera activity, which shows the menu for that
 * mode.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.camera.view.CameraBottomMenu;

/**
 * Opens the menu the bottom bar asks for.
 */
class BottomMenuSwitchListener implements CameraBottomMenu.MenuSwitchListener {
    final CameraActivity activity;

    BottomMenuSwitchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuSwitched(int mode) {
        activity.displayMenu(mode);
    }
}
