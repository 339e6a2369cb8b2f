/*
 * Handles the beauty reset dialog. Confirming loads the default value table for the current mode,
 * syncs the seek bar, flags the reset and refreshes the list and reset button; cancelling
 * dismisses the dialog.
 */
package com.cydelor.selfiecam.menu.beautyAndMakeup;

import com.cydelor.selfiecam.common.analytics.Analytics;
import com.cydelor.selfiecam.menu.beauty.BeautyDefaults;
import com.cydelor.selfiecam.view.BaseMessageDialog;

class ResetListener implements BaseMessageDialog.DialogCallback {
    final BeautyAndMakeupMenu menu;

    ResetListener(BeautyAndMakeupMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onPositive() {
        if (menu.preview) {
            Analytics.onEvent(menu.getContext(), "camera_beauty_click",
                    "feature", "Reset");
        }
        // reset
        menu.beautyParam.update(BeautyDefaults.getValueTable(menu.preview));

        if (menu.seekBarLayout != null) {
            menu.seekBarLayout.setProgress(menu.beautyParam.getProgress(), false);
        }

        // Set after the update, and before updateResetButton sends the beauty notification.
        menu.beautyParam.setReset(true);
        menu.beautyAdapter.notifyDataSetChanged();
        menu.updateResetButton();
    }

    @Override
    public void onNegative() {
        // Requires resetDialog to be the dialog this callback was attached to, as showResetDialog
        // sets it.
        menu.resetDialog.dismiss();
    }
}
