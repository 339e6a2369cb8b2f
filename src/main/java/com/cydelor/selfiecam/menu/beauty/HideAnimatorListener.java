/*
 * Ends a hide slide by clearing the menu's animating flag and marking it hidden.
 */
package com.cydelor.selfiecam.menu.beauty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideAnimatorListener extends AnimatorListenerAdapter {

  final BeautyMenu menu;

  HideAnimatorListener(BeautyMenu menu) {
    super();
    this.menu = menu;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    menu.animating = false;
    menu.hidden = true;
  }
}
