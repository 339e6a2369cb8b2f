/*
 * Ends a show slide: clears the menu's animating flag and lets it show or hide the seek bar
 * according to the current selection.
 */
package com.cydelor.selfiecam.menu.beauty;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowAnimatorListener extends AnimatorListenerAdapter {

  final BeautyMenu menu;

  ShowAnimatorListener(BeautyMenu menu) {
    super();
    this.menu = menu;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    menu.animating = false;
    // The visibility change is posted through HideRunnable, so it takes effect after this callback
    // returns.
    menu.updateMenuVisibility();
  }
}
