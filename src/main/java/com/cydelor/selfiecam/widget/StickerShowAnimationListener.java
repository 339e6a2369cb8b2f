/*
 * When an animation ends and the feature's animating flag is still set, starts showAnimation on
 * the tip layout. Clearing the flag stops this chain of restarts.
 */
package com.cydelor.selfiecam.widget;

import android.view.animation.Animation;

import com.cydelor.selfiecam.menu.animation.LayoutAnimationAdapter;

class StickerShowAnimationListener extends LayoutAnimationAdapter {

    final StickerFeature feature;

    StickerShowAnimationListener(StickerFeature feature) {
        this.feature = feature;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (feature.animating) {
            feature.tipLayout.startAnimation(feature.showAnimation);
        }
    }
}
