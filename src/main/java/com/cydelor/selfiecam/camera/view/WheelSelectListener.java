package com.cydelor.selfiecam.camera.view;

import com.cydelor.selfiecam.view.WheelMenu;

/**
 * The mode wheel's choice (0 photo, 1 video) becomes the record button's and the camera's mode.
 */
class WheelSelectListener implements WheelMenu.OnItemSelectedListener {
    final CameraBottomMenu menu;

    WheelSelectListener(CameraBottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onItemSelected(int position) {
        menu.setMode(position);
        if (menu.cameraCallback != null) {
            menu.cameraCallback.setCameraMode(position);
        }
    }
}
