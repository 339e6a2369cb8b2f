/*
 * Handles the reset confirmation dialog. Confirming loads the default table for the current mode
 * into beautyParam and marks it as reset. It then refreshes the seek bar, the list and the reset
 * button. Declining only dismisses the dialog.
 */
package com.cydelor.selfiecam.menu.beauty;

import com.cydelor.selfiecam.common.analytics.Analytics;
import com.cydelor.selfiecam.view.BaseMessageDialog;

class ResetCallback implements BaseMessageDialog.DialogCallback {

  final BeautyMenu menu;

  ResetCallback(BeautyMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onPositive() {
    if (menu.preview) {
      Analytics.logEvent(menu.getContext(), "camera_beauty_click", "feature", "Reset");
    }
    // The table for the current mode is loaded: preview values for the camera, alternate values
    // for the editor.
    menu.beautyParam.update(BeautyDefaults.getValueTable(menu.preview));

    if (menu.seekBarLayout != null) {
      // The seek bar now shows the progress beautyParam reports after the reset.
      menu.seekBarLayout.setProgress(menu.beautyParam.getProgress(), false);
    }

    menu.beautyParam.setReset(true);
    // Every row is redrawn, so the modified indicators clear against the new values.
    menu.beautyAdapter.notifyDataSetChanged();

    menu.updateResetVisibility();
  }

  @Override
  public void onNegative() {
    // Only this branch dismisses the dialog explicitly.
    menu.resetDialog.dismiss();
  }
}
