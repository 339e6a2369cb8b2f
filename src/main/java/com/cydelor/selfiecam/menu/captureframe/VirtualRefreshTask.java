/*
 * Re-syncs CaptureVirtualMenu with ModeState. It reapplies the style and restores the current
 * mode's stored progress on the seek bar. For mode 5 it re-enters large size and takes lastMode
 * from savedMode; otherwise it marks the progress committed and flags whether it equals the mode's
 * default. A single updateParams call pushes the result.
 */
package com.cydelor.selfiecam.menu.captureframe;

import android.view.View;

import com.cydelor.selfiecam.params.mode.ModeState;

class VirtualRefreshTask implements Runnable {
    final CaptureVirtualMenu menu;

    VirtualRefreshTask(CaptureVirtualMenu menu) {
        this.menu = menu;
    }

    @Override
    public void run() {
        this.menu.onMenuHide();
        ModeState state = this.menu.paramManager.getParamStore().getModeState();
        int mode = state.currentMode;
        int progress = state.progresses.get(mode);
        if (this.menu.seekBarLayout != null) {
            this.menu.seekBarLayout.setProgress(progress, false);
            this.menu.seekBarLayout.setVisibility(View.VISIBLE);
        }
        // Mode 5 re-enters large size without touching progressCommitted or lastProgress.
        if (mode == 5) {
            this.menu.setLargeSize();
            this.menu.lastMode = state.savedMode;
            state.wasLarge = false;
            state.sizeDirty = true;
            state.sizeLarge = true;
        } else {
            state.progressCommitted = true;
            // defaultSelected is true only for mode 1 at exactly its default progress; mode 2, for
            // instance, is always false.
            state.defaultSelected = mode == 1 && progress == VirtualModeUtil.getDefaultProgress(mode);
            state.lastProgress = progress;
        }
        this.menu.updateParams();
    }
}
