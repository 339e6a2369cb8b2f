package com.melnetor.gallery.version2;

import android.view.MotionEvent;

import com.melnetor.gallery.imgbrowse.TouchViewPager;

/**
 * The multi-choice browser's touches: they all go on to the pager.
 */
class BrowseDispatchListener implements TouchViewPager.OnDispatchListener {
    final GalleryMultiActivity activity;

    BrowseDispatchListener(GalleryMultiActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
