package com.cydelor.selfiecam.edit;

import com.cydelor.selfiecam.view.BaseMessageDialog;

/**
 * Exit-confirmation dialog actions.
 */
class ViewDialogCallback implements BaseMessageDialog.DialogCallback {
    final PicEditActivity activity;

    ViewDialogCallback(PicEditActivity picEditActivity) {
        this.activity = picEditActivity;
    }

    @Override // com.cydelor.selfiecam.view.BaseMessageDialog.DialogCallback
    public void onPositive() {
        // 0 is Activity.RESULT_CANCELED, so leaving reports no result.
        this.activity.finishWithResult(0);
    }

    @Override // com.cydelor.selfiecam.view.BaseMessageDialog.DialogCallback
    public void onNegative() {
        this.activity.exitDialog.dismiss();
    }
}
