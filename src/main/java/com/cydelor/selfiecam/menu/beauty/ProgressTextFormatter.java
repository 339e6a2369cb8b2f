/*
 * Formats the seek bar text for the selected function: ids 7 to 10 are shown relative to 50, all
 * others as the raw progress.
 */
package com.cydelor.selfiecam.menu.beauty;

import com.cydelor.selfiecam.widget.SeekBarLayout;

class ProgressTextFormatter implements SeekBarLayout.ProgressFormatter {

  final BeautyMenu menu;

  ProgressTextFormatter(BeautyMenu menu) {
    this.menu = menu;
  }

  @Override
  public String format(int progress) {
    if (BeautyDefaults.isLocalFunction(menu.selectedFunctionId)) {
      return String.valueOf(progress);
    }
    // For ids 7 to 10, a progress of 50 shows "0", 80 shows "30" and 20 shows "-30".
    return String.valueOf(progress - 50);
  }
}
