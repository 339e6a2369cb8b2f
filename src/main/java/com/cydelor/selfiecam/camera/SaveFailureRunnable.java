/*
 * Runs on the UI thread after a video move fails. It shows the save-failure toast, dismisses the
 * progress dialog and shows the menu again.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.common.utils.ToastUtil;
import com.cydelor.selfiecam.R;
import com.cydelor.selfiecam.common.util.ProgressDialog;

class SaveFailureRunnable implements Runnable {
    final FileReadyCallback outer;

    SaveFailureRunnable(FileReadyCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        // outer.outer reaches the activity through FileReadyCallback and then
        // StartVideoCaptureRunnable.
        ToastUtil.showResId(outer.outer.activity, R.string.video_save_failure);
        ProgressDialog.dismissProgress();
        outer.outer.activity.setMenuVisible(true);
    }
}
