/*
 * Animator callback that keeps the RGB of the view's animColor, replaces only its alpha with the
 * animated value, and redraws. The animator must produce Integer values, because the cast fails on
 * a Float.
 */
package com.cydelor.facesegment;

import android.animation.ValueAnimator;
import android.graphics.Color;

/**
 * Fades the highlight tint: the animated value is the tint's alpha.
 */
class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FaceSegmentView view;

    AlphaUpdateListener(FaceSegmentView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int alpha = (int) animation.getAnimatedValue();
        int color = view.animColor;
        view.currentColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        view.invalidate();
    }
}
