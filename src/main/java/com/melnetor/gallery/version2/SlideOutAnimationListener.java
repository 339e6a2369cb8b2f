package com.melnetor.gallery.version2;

import android.view.View;
import android.view.animation.Animation;

/**
 * At the end of a slide-out the view takes its new visibility, and the grid loses the padding
 * the selection bar needed.
 */
class SlideOutAnimationListener implements Animation.AnimationListener {
    final GalleryMultiActivity activity;
    final View view;
    final int visibility;

    SlideOutAnimationListener(GalleryMultiActivity activity, View view, int visibility) {
        this.activity = activity;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(visibility);
        if (view == activity.mViewBottomLayout && activity.mGalleryLayout != null) {
            activity.mGalleryLayout.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
