/*
 * Animator listener that sets both icons and the face animation view to GONE when the animation
 * ends, leaving nothing of the face overlay laid out.
 */
package com.cydelor.selfiecam.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final FaceAnimationContainer container;

    HideAnimatorListener(FaceAnimationContainer faceAnimationContainer) {
        this.container = faceAnimationContainer;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationEnd(Animator animator) {
        this.container.leftIcon.setVisibility(View.GONE);
        // Only faceAnimationView is null-checked. The left and right icons are dereferenced
        // directly, so they must exist by the time the animation ends.
        if (this.container.faceAnimationView != null) {
            this.container.faceAnimationView.setVisibility(View.GONE);
        }
        this.container.rightIcon.setVisibility(View.GONE);
    }
}
