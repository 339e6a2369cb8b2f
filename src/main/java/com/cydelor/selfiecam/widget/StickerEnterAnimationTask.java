/*
 * Starts the pulse animation on a StickerFeature's tip background, but only if currentTip equals
 * 4097 when the task runs; otherwise the task does nothing.
 */
package com.cydelor.selfiecam.widget;

import android.view.animation.AnimationUtils;

class StickerEnterAnimationTask implements Runnable {

    final StickerFeature feature;

    StickerEnterAnimationTask(StickerFeature feature) {
        this.feature = feature;
    }

    @Override
    public void run() {
        if (feature.currentTip == 4097) {
            feature.tipBackground.startAnimation(
                    AnimationUtils.loadAnimation(feature.getContext(), com.cydelor.selfiecam.R.anim.sticker_tip_pulse));
        }
    }
}
