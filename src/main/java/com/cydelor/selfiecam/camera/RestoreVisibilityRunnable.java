/*
 * Restores the preview image and the bottom menu's seek bar to visibility values saved earlier on
 * the activity. Nothing is restored while the activity is finishing, and any view that is null is
 * skipped.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.widget.SeekBarLayout;

class RestoreVisibilityRunnable implements Runnable {
    final CameraActivity activity;

    RestoreVisibilityRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            if (activity.previewImage != null) {
                activity.previewImage.setVisibility(activity.savedPreviewVisibility);
            }

            if (activity.bottomMenu != null) {
                SeekBarLayout seekBarLayout = activity.bottomMenu.getSeekBarLayout();
                if (seekBarLayout != null) {
                    seekBarLayout.setVisibility(activity.savedSeekBarVisibility);
                }
            }
        }
    }
}
