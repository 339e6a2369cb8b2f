/*
 * Shows a toast with a fixed string resource on the SaveImageCallback's activity. It is posted
 * when saving yields no Uri.
 */
package com.cydelor.selfiecam.edit;

import com.cydelor.common.utils.ToastUtil;

class ShowErrorToastRunnable implements Runnable {
    final SaveImageCallback activity;

    ShowErrorToastRunnable(SaveImageCallback saveImageCallback) {
        this.activity = saveImageCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        ToastUtil.showToast(this.activity.activity, 2131624001);
    }
}
