/*
 * Turns each animated float into the record button's inner radius and redraws the button.
 */
package com.cydelor.selfiecam.view;

import android.animation.ValueAnimator;

class RecordButtonAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    final RecordButton button;

    RecordButtonAnimationUpdater(final RecordButton button) {
        this.button = button;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        float v = (float) animation.getAnimatedValue();
        // Half of viewSize times (v + scale), minus half the stroke; e.g. viewSize 100, v 0.2,
        // scale 0.6 and stroke 4 give 100 * 0.8 / 2 - 2 = 38.
        button.innerRadius = button.viewSize * (v + button.scale) / 2 - button.strokeWidth / 2;
        button.invalidate();
    }
}
