/*
 * Writes each animated float into the holder's button as drawOffset and invalidates the button, so
 * it redraws at the new offset on every frame.
 */
package com.cydelor.selfiecam.view;

import android.animation.ValueAnimator;

class RecordAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final RecordButton.RecordState holder;

    RecordAnimationUpdater(final RecordButton.RecordState holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        holder.button.get().drawOffset = (float) animation.getAnimatedValue();
        holder.button.get().invalidate();
    }
}
