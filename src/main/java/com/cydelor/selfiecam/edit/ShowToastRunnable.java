/*
 * Shows a toast with a fixed string resource on the SaveImageCallback's activity. It is posted
 * when saving throws SecurityException.
 */
package com.cydelor.selfiecam.edit;

import com.cydelor.common.utils.ToastUtil;

class ShowToastRunnable implements Runnable {
    final SaveImageCallback activity;

    ShowToastRunnable(SaveImageCallback saveImageCallback) {
        this.activity = saveImageCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        ToastUtil.showToast(this.activity.activity, 2131624002);
    }
}
