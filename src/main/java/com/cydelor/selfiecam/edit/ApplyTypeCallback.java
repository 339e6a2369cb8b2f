/*
 * Loading-dialog task that passes a stored type and value to virtualFeature.setType, logs how long
 * that call took, and then calls setSavingState(true).
 */
package com.cydelor.selfiecam.edit;

import android.util.Log;

import com.cydelor.selfiecam.common.util.LoadingDialog;

class ApplyTypeCallback implements LoadingDialog.Callback {
    final PicEditActivity activity;
    final int type;
    final int value;

    ApplyTypeCallback(PicEditActivity picEditActivity, int type, int value) {
        this.activity = picEditActivity;
        this.type = type;
        this.value = value;
    }

    @Override // com.cydelor.selfiecam.common.util.LoadingDialog.Callback
    public void execute() {
        // Timing covers only setType. For example, a start at 1000 and an end at 1045 logs an
        // elapse of 45ms.
        long currentTimeMillis = System.currentTimeMillis();
        this.activity.virtualFeature.setType(this.type, this.value);
        Log.e("PicEditActivity", "++Virtual..setType elapse " + (System.currentTimeMillis() - currentTimeMillis) + "ms.");
        // Runs only after setType returns, so the saving state follows the applied change.
        this.activity.setSavingState(true);
    }
}
