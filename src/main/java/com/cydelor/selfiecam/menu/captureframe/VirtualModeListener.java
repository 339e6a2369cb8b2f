/*
 * Reacts to a mode picked in the adapter. Mode 6 only raises a video request. Mode 5 enters large
 * size and schedules DelayedSwitchTask after 1300 ms, and any other mode leaves large size.
 * Finally the mode's stored progress is restored to the seek bar and the selection is pushed
 * through ModeState.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.util.Log;
import android.view.View;

import com.cydelor.selfiecam.params.mode.ModeState;

class VirtualModeListener implements CaptureModeAdapter.ModeSelectListener {
    final CaptureVirtualMenu menu;

    VirtualModeListener(CaptureVirtualMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onModeSelected(int param) {
        // Debounce: a selection within 600 ms of the last accepted one is dropped without updating
        // lastSwitchTime.
        if (System.currentTimeMillis() - this.menu.lastSwitchTime < 600) {
            return;
        }
        this.menu.lastSwitchTime = System.currentTimeMillis();
        ModeState state = this.menu.paramManager.getParamStore().getModeState();
        if (param == 6) {
            state.videoRequested = true;
            this.menu.updateParams();
            return;
        }
        if (this.menu.seekBarLayout != null) {
            this.menu.seekBarLayout.setVisibility(View.VISIBLE);
        }
        // Becomes ModeState.wasLarge, which is true only when a mode other than 5 ends large size.
        boolean keepLarge = false;
        if (param == 5) {
            boolean wasLarge = this.menu.sizeMode;
            if (!this.menu.sizeMode) {
                this.menu.lastMode = state.currentMode;
                this.menu.setLargeSize();
            }
            this.menu.saveSeekState(true, true);
            this.menu.postDelayed(new DelayedSwitchTask(this), 1300L);
            // If large size was already active, only the seek state and delayed task apply and the
            // mode state is left as it was.
            if (wasLarge == this.menu.sizeMode) {
                return;
            }
            Log.e("CaptureVirtualMenu", "Virtual mode switch to RUBBER");
            keepLarge = false;
        } else {
            if (this.menu.sizeMode) {
                this.menu.setSmallSize();
                keepLarge = true;
            }
            Log.e("CaptureVirtualMenu", "Virtual mode switch to " + VirtualModeUtil.getModeName(param));
        }
        // For example, leaving mode 5 for mode 2 with stored progress 40 gives wasLarge true,
        // currentMode 2, the seek bar at 40, sizeLarge false and lastProgress 40.
        state.wasLarge = keepLarge;
        state.currentMode = param;
        int progress = state.progresses.get(param);
        this.menu.seekBarLayout.setProgress(progress, false);
        state.sizeDirty = true;
        state.sizeLarge = this.menu.sizeMode;
        state.currentMode = param;
        state.lastProgress = progress;
        this.menu.updateParams();
    }
}
