/*
 * Result listener that returns no follow-up intent for any photo; GalleryHelper attaches it to the
 * share action.
 */
package com.cydelor.selfiecam.gallery;

import android.content.Intent;

import com.melnetor.gallery.OnResultListener;
import com.melnetor.gallery.data.PhotoInfo;

class NullResultListener implements OnResultListener<PhotoInfo> {
    @Override
    public Intent onResultAttached(PhotoInfo info) {
        return null;
    }
}
