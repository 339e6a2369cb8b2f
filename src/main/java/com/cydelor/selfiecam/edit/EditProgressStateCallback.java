/*
 * Enables the activity's edit_progress view when EditView reports a true state and disables it on
 * false.
 */
package com.cydelor.selfiecam.edit;

import com.cydelor.selfiecam.R;

class EditProgressStateCallback implements EditView.RenderCallback {
    final PicEditActivity activity;

    EditProgressStateCallback(PicEditActivity picEditActivity) {
        activity = picEditActivity;
    }

    @Override
    public void onStateChanged(boolean enabled) {
        activity.findViewById(R.id.edit_progress).setEnabled(enabled);
    }
}
