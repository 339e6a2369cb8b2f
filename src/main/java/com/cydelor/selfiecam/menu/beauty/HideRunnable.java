/*
 * Applies a seek bar visibility chosen earlier, when the posted runnable finally runs.
 */
package com.cydelor.selfiecam.menu.beauty;

class HideRunnable implements Runnable {

  final BeautyMenu menu;

  final int visibility;

  HideRunnable(BeautyMenu menu, int visibility) {
    this.menu = menu;
    this.visibility = visibility;
  }

  @Override
  public void run() {
    // The seek bar may be missing when the post runs, in which case nothing changes.
    if (menu.seekBarLayout != null) {
      menu.seekBarLayout.setVisibility(visibility);
    }
  }
}
