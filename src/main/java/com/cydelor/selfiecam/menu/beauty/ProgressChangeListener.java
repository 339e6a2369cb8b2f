/*
 * Forwards every seek bar progress change to the menu's handleProgress. fromUser is ignored, so
 * changes set from code are forwarded as well as changes made by the user.
 */
package com.cydelor.selfiecam.menu.beauty;

import android.widget.SeekBar;

import com.cydelor.selfiecam.widget.SeekBarLayout;

class ProgressChangeListener extends SeekBarLayout.EmptySeekBarChangeListener {

  final BeautyMenu menu;

  ProgressChangeListener(BeautyMenu menu) {
    super();
    this.menu = menu;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    menu.handleProgress(progress);
  }
}
