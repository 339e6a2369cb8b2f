/*
 * Handles a tap on a function row. It makes that function the menu's selected one and shows its
 * stored progress on the seek bar. It routes the progress through handleProgress, then logs an
 * analytics event named after the function. Preview and editor log different event names.
 */
package com.cydelor.selfiecam.menu.beauty;

import android.view.View;

import com.cydelor.selfiecam.common.analytics.Analytics;

class FunctionSelectHandler implements FunctionAdapter.OnFunctionSelectListener {

  final BeautyMenu menu;

  FunctionSelectHandler(BeautyMenu menu) {
    this.menu = menu;
  }

  @Override
  public void onFunctionSelected(int functionId) {
    menu.selectedFunctionId = functionId;
    // The table default for the current mode is passed as the fallback; for example, skin
    // smoothing (1) in preview falls back to 60.
    int progress = menu.beautyParam.get(menu.selectedFunctionId,
        BeautyDefaults.getDefaultValue(menu.preview, menu.selectedFunctionId));
    menu.seekBarLayout.setVisibility(View.VISIBLE);
    menu.seekBarLayout.setProgress(progress, false);
    // The unchanged value still goes through handleProgress, so beautyParam records this function
    // as the one last edited and the reset button is re-evaluated.
    menu.handleProgress(progress);
    if (menu.preview) {
      Analytics.logEvent(menu.getContext(), "camera_beauty_click", "feature",
          BeautyDefaults.getFunctionName(menu.getContext(), menu.selectedFunctionId));
    } else {
      Analytics.logEvent(menu.getContext(), "edit_button_click", "beauty",
          BeautyDefaults.getFunctionName(menu.getContext(), menu.selectedFunctionId));
    }
  }
}
