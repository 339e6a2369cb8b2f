/*
 * Handles the negative button of a BaseMessageDialog: it closes the dialog, then calls onNegative
 * on the dialog's callback; with no callback set, a click only closes it.
 */
package com.cydelor.selfiecam.view;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {
    final BaseMessageDialog dialog;

    NegativeClickListener(final BaseMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // Dismisses before reporting onNegative, as the positive button does.
        dialog.dismiss();
        BaseMessageDialog.DialogCallback callback = dialog.callback;
        if (callback != null) {
            callback.onNegative();
        }
    }
}
