/*
 * When the bottom menu's show animation ends, clears the menu's lock, re-enables and shows the
 * record button and the icon row, and makes the mode wheel take input again unless the wheel is to
 * stay hidden.
 */
package com.cydelor.selfiecam.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of the bottom menu's show animation: input is unlocked and the controls come back.
 */
class ShowAnimatorListener extends AnimatorListenerAdapter {
    final CameraBottomMenu menu;
    final boolean hideWheel;

    ShowAnimatorListener(CameraBottomMenu menu, boolean hideWheel) {
        this.menu = menu;
        this.hideWheel = hideWheel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.locked = false;
        menu.recordView.setEnabled(true);
        menu.recordView.setVisibility(View.VISIBLE);
        menu.findViewById(com.cydelor.selfiecam.R.id.camera_menu_icons_parent).setVisibility(View.VISIBLE);
        // hideWheel is fixed at construction; when it is true, the wheel's enabled and clickable
        // state is left as it was.
        if (!hideWheel) {
            menu.wheelLayout.setEnabled(true);
            menu.wheelLayout.setClickable(true);
        }
    }
}
