/*
 * Needs the layout's context to be an Activity, since the dialog is built on one, and an adapter
 * to hand the deletion to. The dialog is stored in the layout so that both buttons can dismiss it;
 * on confirm, the adapter's clickDeleteBtn does the deleting.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.view.View;

import com.melnetor.gallery.util.NoticeDialog;
import com.cydelor.gallery.R;

/**
 * The grid's delete button: asks first, then deletes the photos selected in edit mode.
 */
class DeleteClickListenerEx implements View.OnClickListener {
    final GalleryLayoutEx layout;

    DeleteClickListenerEx(GalleryLayoutEx layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (!(layout.mContext instanceof Activity) || layout.mPhotoAdapter == null) {
            return;
        }
        Activity activity = (Activity) layout.mContext;
        layout.mDeleteAlterDialog = NoticeDialog.showGallerAlterDialog(activity,
                activity.getString(R.string.gallery_dialog_delete_alter_main_text2),
                confirm -> {
                    layout.mDeleteAlterDialog.dismiss();
                    layout.mPhotoAdapter.clickDeleteBtn();
                },
                cancel -> layout.mDeleteAlterDialog.dismiss());
        layout.mDeleteAlterDialog.show();
    }
}
