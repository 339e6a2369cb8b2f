/*
 * Shows a dialog that cannot be cancelled and has two buttons, close and retry, and reports the
 * user's choice to an optional Callback. The same object builds the dialog and handles both of its
 * buttons.
 */
package com.cydelor.selfiecam.widget;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.cydelor.selfiecam.R;

/**
 * Tells that storage cannot be written: close ends the camera, retry checks again.
 */
public class StorageDialog implements DialogInterface.OnClickListener {
    private final Activity activity;
    private Callback callback;

    public interface Callback {
        void onClose();

        void onRetry();
    }

    public StorageDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Callback callback) {
        this.callback = callback;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.storage_dialog_message)
                .setCancelable(false)
                .setNegativeButton(R.string.storage_dialog_close, this)
                .setPositiveButton(R.string.storage_dialog_retry, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing first closes the dialog even when no callback is set.
        dialog.dismiss();
        if (callback == null) {
            return;
        }
        // Only the positive button means retry; any other button, here the negative close button,
        // is reported as close.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            callback.onRetry();
        } else {
            callback.onClose();
        }
    }
}
