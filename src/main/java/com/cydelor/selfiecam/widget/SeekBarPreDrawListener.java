/*
 * Applies the seek bar translation for a stored progress value just before the next draw, then
 * unregisters itself so it runs only once.
 */
package com.cydelor.selfiecam.widget;

import android.view.ViewTreeObserver;

class SeekBarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final SeekBarLayout layout;
    final int progress;

    SeekBarPreDrawListener(SeekBarLayout layout, int progress) {
        this.layout = layout;
        this.progress = progress;
    }

    @Override
    public boolean onPreDraw() {
        layout.setSeekBarTranslation(progress);
        layout.seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
        // Returning false cancels the current drawing pass instead of drawing with the old
        // translation.
        return false;
    }
}
