/*
 * Loading-dialog task that resets the activity's virtualFeature and then calls
 * setSavingState(true), so a reset is handled the same way as an applied change.
 */
package com.cydelor.selfiecam.edit;

import com.cydelor.selfiecam.common.util.LoadingDialog;

class ResetCallback implements LoadingDialog.Callback {
    final PicEditActivity activity;

    ResetCallback(PicEditActivity picEditActivity) {
        this.activity = picEditActivity;
    }

    @Override // com.cydelor.selfiecam.common.util.LoadingDialog.Callback
    public void execute() {
        this.activity.virtualFeature.reset();
        this.activity.setSavingState(true);
    }
}
