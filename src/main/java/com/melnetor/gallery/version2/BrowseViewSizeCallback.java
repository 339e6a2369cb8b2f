package com.melnetor.gallery.version2;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.util.ViewUtils;

/**
 * Opens the multi-choice browser on the photo once the pager's size is known.
 */
class BrowseViewSizeCallback implements ViewUtils.Call {
    final GalleryMultiActivity activity;
    final PhotoInfo photoInfo;

    BrowseViewSizeCallback(GalleryMultiActivity activity, PhotoInfo photoInfo) {
        this.activity = activity;
        this.photoInfo = photoInfo;
    }

    @Override
    public void success(int width, int height) {
        activity.initViewPageDateAdapter(photoInfo, width, height);
    }
}
