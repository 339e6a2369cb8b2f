package com.cydelor.selfiecam.menu.filter;

import android.widget.SeekBar;

import com.cydelor.selfiecam.widget.SeekBarLayout;

class FilterStrengthListener extends SeekBarLayout.EmptySeekBarChangeListener {
    final FilterMenu menu;

    FilterStrengthListener(FilterMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only a drag writes a strength; the menu's own setProgress follows the current filter.
        if (fromUser) {
            menu.applyStrength(progress);
        }
    }
}
