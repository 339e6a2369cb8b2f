package com.melnetor.gallery.version2;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the folder list and the shade under it when the list's slide-out ends.
 */
class FolderAnimationListenerEx implements Animation.AnimationListener {
    final GalleryLayoutEx layout;

    FolderAnimationListenerEx(GalleryLayoutEx layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.mRecyclerViewPhotoFolder.setVisibility(View.GONE);
        layout.mViewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
