/*
 * Handles a tap that opens a gallery item for browsing. It reads the PhotoInfo tagged on the
 * tapped view and rejects a missing or disabled item with a toast. Otherwise it posts a
 * BrowseEvent on the default EventBus and, when an activity is present, logs an expand statistic.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

class BrowseClickListener implements View.OnClickListener {

    final LayoutAdapterEx adapter;

    BrowseClickListener(LayoutAdapterEx adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        PhotoInfo info = (PhotoInfo)v.getTag(R.id.data);
        if (info == null || !info.isEnable())
        {
            ToastUtil.showToast(adapter.mActivity, R.string.gallery_invalid_video_file);
            return;
        }

        // Items still loading get neither an event nor a toast.
        if (info.isLoading())
            return;

        BrowseEvent event = new BrowseEvent(info);
        EventBus.getDefault().post(event);

        if (adapter.mActivity != null)
            OnEvent.onEventWithArgs(adapter.mActivity, "gallery_item_click", "type", "expand");
    }
}
