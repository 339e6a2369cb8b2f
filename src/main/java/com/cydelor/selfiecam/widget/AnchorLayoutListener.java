package com.cydelor.selfiecam.widget;

import android.view.View;

/**
 * Each layout of the anchor moves the seek bar to it.
 */
class AnchorLayoutListener implements View.OnLayoutChangeListener {
    final SeekBarLayout layout;

    AnchorLayoutListener(SeekBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        layout.anchorRect.set(left, top, right, bottom);
        layout.updateAnchorLayout();
    }
}
