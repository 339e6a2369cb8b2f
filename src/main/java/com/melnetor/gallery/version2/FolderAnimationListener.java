/*
 * Animation listener that hides the layout's folder RecyclerView only once the animation it is
 * attached to ends. Start and repeat do nothing, so the list stays visible while it slides.
 */
package com.melnetor.gallery.version2;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the folder list when its slide-out ends.
 */
class FolderAnimationListener implements Animation.AnimationListener {
    final GalleryLayout layout;

    FolderAnimationListener(GalleryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.mRecyclerViewPhotoFolder.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
