package com.melnetor.gallery.version2;

import android.view.View;

/**
 * A tap on the shade under the folder list closes the list, as the folder button does.
 */
class EmptyViewClickListener implements View.OnClickListener {
    final GalleryLayoutEx layout;

    EmptyViewClickListener(GalleryLayoutEx layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.mContext instanceof GalleryActivity) {
            ((GalleryActivity) layout.mContext).onFolderClick();
        }
    }
}
