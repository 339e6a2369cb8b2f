/*
 * Tells the adapter whether a function's stored value differs from its default for the current
 * mode; for example, skin smoothing stored at 60 in preview matches its default, so the row is
 * shown as unmodified.
 */
package com.cydelor.selfiecam.menu.beauty;

import com.cydelor.selfiecam.menu.MenuModeChecker;

class ModifiedChecker implements MenuModeChecker {

  final BeautyMenu menu;

  ModifiedChecker(BeautyMenu menu) {
    this.menu = menu;
  }

  @Override
  public boolean checkMode(int paramId) {
    // An id missing from the table yields -1, and the same -1 is also the fallback, so an unstored
    // unknown id counts as unmodified.
    int defaultProgress = BeautyDefaults.getDefaultValue(menu.preview, paramId);
    int currentValue = menu.beautyParam.get(paramId, defaultProgress);
    return currentValue != defaultProgress;
  }
}
