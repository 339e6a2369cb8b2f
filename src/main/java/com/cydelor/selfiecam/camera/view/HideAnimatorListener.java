package com.cydelor.selfiecam.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of the bottom menu's hide animation: the shrunken shutter works again and an open effect
 * menu gets its seek bar anchor.
 */
class HideAnimatorListener extends AnimatorListenerAdapter {
    final CameraBottomMenu menu;

    HideAnimatorListener(CameraBottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        menu.recordView.setEnabled(true);
        if (menu.menuOpened) {
            menu.seekBarAnchor.setVisibility(View.VISIBLE);
        }
    }
}
