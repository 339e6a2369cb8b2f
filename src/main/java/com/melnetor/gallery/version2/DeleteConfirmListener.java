package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.messageevent.DeleteImageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Delete confirmed: closes the dialog, deletes the browsed photo, then reloads the media. The
 * delete event is handled on the main thread ahead of the reload posted after it.
 */
class DeleteConfirmListener implements View.OnClickListener {
    final GalleryActivity activity;

    DeleteConfirmListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mDeleteAlterDialog != null) {
            activity.mDeleteAlterDialog.dismiss();
        }
        if (!GalleryActivity.isReasonable(activity.mImgList, activity.mCurrIndex)) {
            return;
        }
        List<String> paths = new ArrayList<>();
        paths.add(activity.mImgList.get(activity.mCurrIndex)._data);
        EventBus.getDefault().post(new DeleteImageEvent(paths));
        activity.mHandler.post(activity.mRefreshRunnable);
    }
}
