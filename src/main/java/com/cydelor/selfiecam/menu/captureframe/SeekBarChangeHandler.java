/*
 * Seek bar listener for CaptureVirtualMenu. Each change is stored per current mode. In large size
 * (sizeMode) the progress and the touch start and stop are pushed live, while in small size only
 * the final value is pushed, on release.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.widget.SeekBar;

import com.cydelor.selfiecam.params.mode.ModeState;
import com.cydelor.selfiecam.widget.SeekBarLayout;

class SeekBarChangeHandler extends SeekBarLayout.EmptySeekBarChangeListener {
    final CaptureVirtualMenu menu;

    SeekBarChangeHandler(CaptureVirtualMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ModeState state = this.menu.paramManager.getParamStore().getModeState();
        // Stored for every change, whether from the user or not, and keyed by currentMode.
        state.progresses.put(state.currentMode, progress);
        if (this.menu.sizeMode) {
            this.menu.setModeProgress(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (this.menu.sizeMode) {
            this.menu.saveHandState(true);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.menu.sizeMode) {
            this.menu.saveHandState(false);
        } else {
            // getProgress reads the final position at the moment of release.
            this.menu.setModeProgressByUser(seekBar.getProgress());
        }
    }
}
