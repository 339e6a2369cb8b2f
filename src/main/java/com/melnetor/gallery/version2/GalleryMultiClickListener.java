/*
 * Click listener that passes every click, with the clicked view, to the multi-choice activity's
 * onClick.
 */
package com.melnetor.gallery.version2;

import android.view.View;

class GalleryMultiClickListener implements View.OnClickListener {
    final GalleryMultiActivity activity;

    GalleryMultiClickListener(GalleryMultiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }
}
