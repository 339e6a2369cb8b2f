/*
 * Fades the makeup clear button in step with the level-switch animator: expanding copies the
 * animated value, collapsing inverts it.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final BeautyAndMakeupMenu menu;
    final boolean expand;

    AlphaUpdateListener(BeautyAndMakeupMenu menu, boolean expand) {
        this.menu = menu;
        this.expand = expand;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        if (expand) {
            menu.clearButton.setAlpha(value);
        } else {
            // The animator runs from 1 to 0, so here the alpha runs from 0 to 1 and the button
            // fades back in.
            menu.clearButton.setAlpha(1.0f - value);
        }
    }

}
