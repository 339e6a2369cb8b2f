package com.cydelor.selfiecam.widget;

import android.view.View;

/**
 * Runs after the delay. It hides the tip only if 4100 is still current and visible, so a newer tip
 * stays.
 */
class StickerTipHideTask4100 implements Runnable {
    StickerTipHideTask4100(StickerFeature feature) {
        this.feature = feature;
    }

    final StickerFeature feature;

    @Override
    public void run() {
        if (feature.currentTip == 4100 &&
                feature.tipLayout.getVisibility() == View.VISIBLE) {
            feature.tipLayout.setVisibility(View.INVISIBLE);
        }
    }
}
