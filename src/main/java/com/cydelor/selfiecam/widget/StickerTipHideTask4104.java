package com.cydelor.selfiecam.widget;

import android.view.View;

/**
 * Runs after the delay. It hides the tip only if 4104 is still current and visible, so a newer tip
 * stays.
 */
class StickerTipHideTask4104 implements Runnable {
    StickerTipHideTask4104(StickerFeature feature) {
        this.feature = feature;
    }

    final StickerFeature feature;

    @Override
    public void run() {
        if (feature.currentTip == 4104 &&
                feature.tipLayout.getVisibility() == View.VISIBLE) {
            feature.tipLayout.setVisibility(View.INVISIBLE);
        }
    }
}
