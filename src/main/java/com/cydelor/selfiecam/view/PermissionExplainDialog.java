/*
 * Shows the permission explanation layout under the "permission-explain" tag. No message argument
 * is set, so a message view in that layout, if any, stays empty.
 */
package com.cydelor.selfiecam.view;

import android.os.Bundle;

import com.cydelor.selfiecam.R;

public class PermissionExplainDialog extends BaseMessageDialog {
    public static PermissionExplainDialog newInstance() {
        PermissionExplainDialog dialog = new PermissionExplainDialog();
        Bundle args = new Bundle();
        args.putString("tag", "permission-explain");
        // 0.2 places the dialog higher than the base default of 0.3 of the container height.
        args.putFloat("vertical_margin", 0.2f);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_permission_explain;
    }
}
