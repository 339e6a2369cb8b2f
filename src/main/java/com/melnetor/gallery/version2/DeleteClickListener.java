/*
 * Returns early without an activity or with an empty selection, then builds a confirm dialog,
 * stores it in the layout and shows it. On confirm the selected paths are collected and deleted as
 * images and as videos, and the selection is cleared before the grid is redrawn.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.util.NoticeDialog;
import com.melnetor.gallery.util.Utils;
import com.cydelor.gallery.R;

/**
 * The multi-choice grid's delete button: asks first, then deletes the selected photos.
 */
class DeleteClickListener implements View.OnClickListener {
    final GalleryLayout layout;

    DeleteClickListener(GalleryLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.mActivity == null || layout.mListPhotos.isEmpty()) {
            return;
        }
        layout.mDeleteAlterDialog = NoticeDialog.showGallerAlterDialog(layout.mActivity,
                layout.mActivity.getString(R.string.gallery_dialog_delete_alter_main_text2),
                confirm -> {
                    layout.mDeleteAlterDialog.dismiss();
                    // Paths are gathered at confirm time, so the selection as it stands then is
                    // what gets deleted.
                    String[] paths = new String[layout.mListPhotos.size()];
                    for (int i = 0; i < paths.length; i++) {
                        PhotoInfo info = layout.mListPhotos.get(i);
                        paths[i] = info._data;
                    }
                    Utils.deleteImage(layout.mActivity, paths);
                    // Both calls get every path, since the selection may hold images and videos
                    // alike.
                    Utils.deleteVideo(layout.mActivity, paths);
                    layout.mListPhotos.clear();
                    layout.notifyDataSetChanged();
                },
                cancel -> layout.mDeleteAlterDialog.dismiss());
        layout.mDeleteAlterDialog.show();
    }
}
