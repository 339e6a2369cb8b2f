/*
 * Loading-dialog task that applies the stored index to the activity's virtualFeature and then
 * calls setSavingState(true).
 */
package com.cydelor.selfiecam.edit;

import com.cydelor.selfiecam.common.util.LoadingDialog;

class ApplyIndexCallback implements LoadingDialog.Callback {
    final PicEditActivity activity;
    final int index;

    ApplyIndexCallback(PicEditActivity picEditActivity, int index) {
        this.activity = picEditActivity;
        this.index = index;
    }

    @Override // com.cydelor.selfiecam.common.util.LoadingDialog.Callback
    public void execute() {
        // The index is fixed at construction, so the task applies the value chosen when it was
        // created.
        this.activity.virtualFeature.applyIndex(this.index);
        this.activity.setSavingState(true);
    }
}
