/*
 * Drives the clear title's alpha from the level-switch animator. When visible is true the title's
 * alpha copies the animated value from 1 to 0; otherwise it takes 1 minus that value, so the title
 * fades back in.
 */
package com.cydelor.selfiecam.menu.makeup.view;

import android.animation.ValueAnimator;

class TitleAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final MakeupMenu menu;

    final boolean visible;

    TitleAlphaListener(MakeupMenu menu, boolean visible) {
        this.menu = menu;
        this.visible = visible;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float) animation.getAnimatedValue();
        if (visible) {
            menu.titleText.setAlpha(alpha);
        } else {
            menu.titleText.setAlpha(1f - alpha);
        }

    }
}
