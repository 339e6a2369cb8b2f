/*
 * Reads the activity's mDeleteAlterDialog when clicked, not when built, so a dialog made later is
 * still found; with no dialog the click does nothing.
 */
package com.melnetor.gallery.version2;

import android.view.View;

/**
 * Delete cancelled: only closes the dialog.
 */
class DeleteCancelListener implements View.OnClickListener {
    final GalleryActivity activity;

    DeleteCancelListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mDeleteAlterDialog != null) {
            activity.mDeleteAlterDialog.dismiss();
        }
    }
}
