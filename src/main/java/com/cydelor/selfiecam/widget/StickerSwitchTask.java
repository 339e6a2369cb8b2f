/*
 * A Runnable that calls onTrigger on a StickerFeature with the position captured at construction,
 * so the switch happens only when the task runs.
 */
package com.cydelor.selfiecam.widget;

class StickerSwitchTask implements Runnable {

    final StickerFeature feature;
    final int position;

    StickerSwitchTask(StickerFeature feature, int position) {
        this.feature = feature;
        this.position = position;
    }

    @Override
    public void run() {
        feature.onTrigger(position);
    }
}
