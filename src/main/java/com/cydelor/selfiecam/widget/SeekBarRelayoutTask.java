/*
 * A Runnable that requests a new layout pass for both the seek bar container and the decoration
 * container of a SeekBarLayout.
 */
package com.cydelor.selfiecam.widget;

class SeekBarRelayoutTask implements Runnable {

    final SeekBarLayout layout;

    SeekBarRelayoutTask(SeekBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.seekBarContainer.requestLayout();
        layout.decorationContainer.requestLayout();
    }
}
