/*
 * Hides a visible sticker tip. Clearing animating comes first so the show and hide listeners do
 * not restart anything when the animation is cleared, and then the tip becomes INVISIBLE.
 */
package com.cydelor.selfiecam.widget;

import android.view.View;

class StickerHideTask implements Runnable {

    final StickerFeature feature;

    StickerHideTask(StickerFeature feature) {
        this.feature = feature;
    }

    @Override
    public void run() {
        if (feature.tipLayout.getVisibility() == View.VISIBLE) {
            feature.animating = false;
            feature.tipLayout.clearAnimation();
            feature.tipLayout.setVisibility(View.INVISIBLE);
        }
    }
}
