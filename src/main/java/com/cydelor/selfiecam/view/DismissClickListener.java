package com.cydelor.selfiecam.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final BaseMessageDialog activity;

    DismissClickListener(final BaseMessageDialog activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // Dismisses before reporting onPositive; with no callback set, a click only closes the
        // dialog.
        activity.dismiss();
        BaseMessageDialog.DialogCallback callback = activity.callback;
        if (callback != null) {
            callback.onPositive();
        }
    }
}
