/*
 * Non-cancelable dialog under the "permission-request" tag that shows the permissions-denied text
 * and relabels both buttons as allow and decline. A positive click dismisses it and then calls the
 * callback's onPositive.
 */
package com.cydelor.selfiecam.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydelor.selfiecam.R;

public class PermissionRequestDialog extends BaseMessageDialog {
    public static PermissionRequestDialog newInstance(final Context context) {
        Bundle args = new Bundle();
        args.putString("message", context.getResources().getString(R.string.permissions_denied));
        args.putString("tag", "permission-request");
        PermissionRequestDialog dialog = new PermissionRequestDialog();
        dialog.setArguments(args);
        // Set on the instance before it is shown, so back presses and outside touches never
        // dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons must exist in dialog_message; only their labels change after the base
        // wiring.
        negativeButton.setText(R.string.permission_request_do_not_use_selfiecam);
        positiveButton.setText(R.string.permission_request_allow);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_message;
    }
}
