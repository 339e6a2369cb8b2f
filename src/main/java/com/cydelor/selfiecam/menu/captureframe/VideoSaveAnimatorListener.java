/*
 * Used by the video menu's save animation. At the end it clears animating before it runs the
 * optional action, so the action already sees the flag down. With a null action, only the flag is
 * cleared.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends the save animation's lock and runs the follow-up.
 */
class VideoSaveAnimatorListener extends AnimatorListenerAdapter {
    final CaptureVideoMenu menu;
    final Runnable endAction;

    VideoSaveAnimatorListener(CaptureVideoMenu menu, Runnable endAction) {
        this.menu = menu;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.animating = false;
        if (endAction != null) {
            endAction.run();
        }
    }
}
