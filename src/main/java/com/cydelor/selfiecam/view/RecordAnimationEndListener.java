/*
 * Clears the record state's previous reference when the animation it listens to ends.
 */
package com.cydelor.selfiecam.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RecordAnimationEndListener extends AnimatorListenerAdapter {
    final RecordButton.RecordState holder;

    RecordAnimationEndListener(final RecordButton.RecordState holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        holder.previous = null;
    }
}
