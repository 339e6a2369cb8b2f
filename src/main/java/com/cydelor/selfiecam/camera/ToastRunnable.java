/*
 * Shows the media-saved toast on the activity. As a Runnable it can be posted or passed as an
 * after-save action.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.common.utils.ToastUtil;
import com.cydelor.selfiecam.R;

class ToastRunnable implements Runnable {
    final CameraActivity activity;

    ToastRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ToastUtil.showResId(activity, R.string.media_saved);
    }
}
