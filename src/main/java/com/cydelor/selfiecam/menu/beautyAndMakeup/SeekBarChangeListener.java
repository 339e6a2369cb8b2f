package com.cydelor.selfiecam.menu.beautyAndMakeup;

import android.widget.SeekBar;

import com.cydelor.selfiecam.widget.SeekBarLayout;

/**
 * Routes the shared seek bar to the active tab: beauty progress or makeup strength.
 */
class SeekBarChangeListener extends SeekBarLayout.EmptySeekBarChangeListener {
    final BeautyAndMakeupMenu menu;

    SeekBarChangeListener(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (menu.beautyTabSelected) {
            menu.applyBeautyProgress(progress);
        } else {
            menu.applyMakeupStrength(progress);
        }
    }
}
