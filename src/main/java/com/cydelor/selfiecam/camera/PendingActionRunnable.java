/*
 * Resets the top menu, runs and clears any pending aspect action, then unblocks touch input.
 */
package com.cydelor.selfiecam.camera;

/**
 * Set pending action runnable.
 */
class PendingActionRunnable implements Runnable {
    final CameraActivity activity;

    PendingActionRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.topMenu != null) {
            activity.topMenu.resetState();
        }
        // The field is cleared before the action runs, so each stored action runs at most once. A
        // new action set during the run is kept for later.
        Runnable r = activity.aspectRunnable;
        activity.aspectRunnable = null;
        if (r != null) {
            r.run();
        }
        activity.touchBlocked = false;
    }
}
