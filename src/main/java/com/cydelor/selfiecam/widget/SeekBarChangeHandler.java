/*
 * Sits between a SeekBar and its SeekBarLayout. A user drag is mirrored into the layout's own
 * progress display, and every event is then forwarded to the listener that the layout holds at
 * that moment.
 */
package com.cydelor.selfiecam.widget;

import android.widget.SeekBar;

/**
 * Keeps the progress text with the thumb and passes the changes on to the layout's listener.
 */
class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    final SeekBarLayout layout;

    SeekBarChangeHandler(SeekBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user's finger go to layout.setProgress with true; progress that
        // code sets skips this step.
        if (fromUser) {
            layout.setProgress(progress, true);
        }
        // The listener is read from the layout on each event, so it can be set or cleared at any
        // time; while it is null, the event stops here.
        if (layout.seekBarListener != null) {
            layout.seekBarListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (layout.seekBarListener != null) {
            layout.seekBarListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (layout.seekBarListener != null) {
            layout.seekBarListener.onStopTrackingTouch(seekBar);
        }
    }
}
