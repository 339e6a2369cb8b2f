/*
 * Re-applies the seek bar translation for the bar's progress as it stands when the task runs, not
 * when it was posted.
 */
package com.cydelor.selfiecam.widget;

import android.view.View;

class SeekBarTranslateTask implements Runnable {

    final SeekBarLayout layout;

    SeekBarTranslateTask(SeekBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // Skipped while the container is invisible or gone.
        if (layout.seekBarContainer.getVisibility() == View.VISIBLE) {
            layout.setSeekBarTranslation(layout.seekBar.getProgress());
        }
    }
}
