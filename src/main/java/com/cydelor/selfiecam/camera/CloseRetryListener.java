/*
 * Handles the storage dialog's two buttons: close finishes the activity, and retry requests
 * permissions again and then rechecks the startup permissions.
 */
package com.cydelor.selfiecam.camera;

import com.cydelor.selfiecam.widget.StorageDialog;

/**
 * Close and retry callback.
 */
class CloseRetryListener implements StorageDialog.Callback {
    final CameraActivity activity;

    CloseRetryListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        activity.finish();
    }

    @Override
    public void onRetry() {
        activity.requestPermissions();
        activity.checkStartupPermissions();
    }
}
