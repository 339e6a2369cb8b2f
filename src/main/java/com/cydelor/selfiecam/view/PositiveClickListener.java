/*
 * Positive-button handler: it dismisses the dialog first, then calls onPositive on the callback if
 * one was set.
 */
package com.cydelor.selfiecam.view;

import android.view.View;

class PositiveClickListener implements View.OnClickListener {
    final BaseMessageDialog dialog;

    PositiveClickListener(final BaseMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        dialog.dismiss();
        // With no callback set, the click only dismisses the dialog.
        BaseMessageDialog.DialogCallback callback = dialog.callback;
        if (callback != null) {
            callback.onPositive();
        }
    }
}
