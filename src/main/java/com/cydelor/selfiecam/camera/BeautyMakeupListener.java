/*
 * Receives mode switches from the beauty-and-makeup menu and stores the chosen mode as the
 * activity's current panel, with no other effect.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.menu.beautyAndMakeup.BeautyAndMakeupMenu;

/**
 * Switch beauty and makeup mode handler.
 */
class BeautyMakeupListener implements BeautyAndMakeupMenu.OnSwitchListener {
    final CameraActivity activity;

    BeautyMakeupListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(int mode) {
        activity.currentPanel = mode;
    }
}
