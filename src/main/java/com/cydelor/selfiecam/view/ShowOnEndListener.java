/*
 * At animation end, makes the wheel menu visible and restores interaction. Both the menu and its
 * parent layout become clickable and focusable, and the layout is enabled, so nothing is
 * interactive until the animation has finished.
 */
package com.cydelor.selfiecam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * show wheel menu view on this animation end
 */
class ShowOnEndListener extends AnimatorListenerAdapter {
    final WheelLayout layout;

    ShowOnEndListener(final WheelLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        layout.wheelMenu.setVisibility(View.VISIBLE);
        layout.wheelMenu.setClickable(true);
        layout.wheelMenu.setFocusable(true);
        layout.setClickable(true);
        layout.setFocusable(true);
        layout.setEnabled(true);
    }
}
