/*
 * Animator listener that hides the layout's wheel menu with GONE once the animation finishes, so
 * the menu also stops taking layout space.
 */
package com.cydelor.selfiecam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * hide wheel menu view on animation end
 */
class HideOnEndListener extends AnimatorListenerAdapter {
    final WheelLayout layout;

    HideOnEndListener(final WheelLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        layout.wheelMenu.setVisibility(View.GONE);
    }
}
