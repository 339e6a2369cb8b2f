package com.melnetor.gallery.version2;

import android.view.MotionEvent;

import com.melnetor.gallery.imgbrowse.TouchViewPager;

/**
 * The browser's touches: they all go on to the pager.
 */
class DispatchListener implements TouchViewPager.OnDispatchListener {
    final GalleryActivity activity;

    DispatchListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDispatchTouchEvent(MotionEvent ev) {
        return false;
    }
}
