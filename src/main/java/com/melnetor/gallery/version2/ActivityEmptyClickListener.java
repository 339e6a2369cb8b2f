/*
 * Click listener that keeps a GalleryActivity reference and ignores every click it receives.
 */
package com.melnetor.gallery.version2;

import android.view.View;

class ActivityEmptyClickListener implements View.OnClickListener {
    final GalleryActivity activity;
    ActivityEmptyClickListener(GalleryActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // 点击不做处理
    }
}
