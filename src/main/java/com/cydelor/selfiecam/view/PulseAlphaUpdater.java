/*
 * Copies each animated integer, from 0 to 255, into the drawable's alpha and invalidates it, so
 * the next draw paints with the new opacity.
 */
package com.cydelor.selfiecam.view;

import android.animation.ValueAnimator;

class PulseAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    final PulseDrawable drawable;

    PulseAlphaUpdater(final PulseDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        drawable.alpha = (int) animation.getAnimatedValue();
        drawable.invalidateSelf();
    }
}
