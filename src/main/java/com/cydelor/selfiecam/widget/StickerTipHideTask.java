package com.cydelor.selfiecam.widget;

import android.view.View;

/**
 * Runs after the delay. It hides the tip only if this tip is still current and visible, so a newer
 * tip stays.
 */
class StickerTipHideTask implements Runnable {
    StickerTipHideTask(StickerFeature feature, int tip) {
        this.feature = feature;
        this.tip = tip;
    }

    final StickerFeature feature;
    final int tip;

    @Override
    public void run() {
        if (feature.currentTip == tip &&
                feature.tipLayout.getVisibility() == View.VISIBLE) {
            feature.tipLayout.setVisibility(View.INVISIBLE);
        }
    }
}
