/*
 * When an animation ends and the feature's animating flag is still set, starts hideAnimation on
 * the tip layout. Clearing the flag stops this chain of restarts.
 */
package com.cydelor.selfiecam.widget;

import android.view.animation.Animation;

import com.cydelor.selfiecam.menu.animation.LayoutAnimationAdapter;

class StickerHideAnimationListener extends LayoutAnimationAdapter {

    final StickerFeature feature;

    StickerHideAnimationListener(StickerFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (feature.animating) {
            feature.tipLayout.startAnimation(feature.hideAnimation);
        }
    }
}
