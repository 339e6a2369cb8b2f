/*
 * Confirming ends the editor through finishWithResult, while cancelling closes the activity's
 * exitDialog and keeps editing.
 */
package com.cydelor.selfiecam.edit;

import android.app.Activity;

import com.cydelor.selfiecam.view.BaseMessageDialog;

/**
 * Exit-confirmation dialog actions.
 */
class ExitDialogCallback implements BaseMessageDialog.DialogCallback {
    final PicEditActivity activity;

    ExitDialogCallback(PicEditActivity picEditActivity) {
        this.activity = picEditActivity;
    }

    @Override // com.cydelor.selfiecam.view.BaseMessageDialog.DialogCallback
    public void onPositive() {
        // Leaving reports no result.
        this.activity.finishWithResult(Activity.RESULT_CANCELED);
    }

    @Override // com.cydelor.selfiecam.view.BaseMessageDialog.DialogCallback
    public void onNegative() {
        // Only the dialog closes; the activity and its edits stay as they were.
        this.activity.exitDialog.dismiss();
    }
}
