package com.cydelor.selfiecam.menu.animation;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks; subclasses override only what they need.
 */
public abstract class LayoutAnimationAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
