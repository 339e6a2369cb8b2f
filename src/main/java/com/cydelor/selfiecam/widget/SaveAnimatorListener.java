package com.cydelor.selfiecam.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Plays the parts of a sequence one after another; after the last part (or the single preview
 * part) the animation is done and its listener hears of the end.
 */
class SaveAnimatorListener extends AnimatorListenerAdapter {
    final LottieSaveAnimation animation;

    SaveAnimatorListener(LottieSaveAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!animation.preview && animation.index < 2) {
            animation.index++;
            animation.applyComposition();
            animation.playSuper();
            return;
        }
        animation.onPlayDone();
        LottieSaveAnimation.dispatchAnimationEnd(animation, animator);
    }
}
