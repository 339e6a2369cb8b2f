/*
 * Handles a tap on a tile's check button in single style. It reads the PhotoInfo tagged on the
 * view under R.id.data, posts a BrowseEvent for it on the default EventBus, then records a
 * gallery_item_click stat.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.cydelor.common.utils.ToastUtil;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

/**
 * LayoutAdapter's check button in single style: opens the tagged photo in the browser.
 */
class SingleCheckClickListener implements View.OnClickListener {
    final LayoutAdapter adapter;

    SingleCheckClickListener(LayoutAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        PhotoInfo info = (PhotoInfo) v.getTag(R.id.data);
        // A view with no tagged info, or an item marked not enabled, gets the invalid-video toast
        // and is not browsed.
        if (info == null || !info.isEnable()) {
            ToastUtil.show(LayoutAdapter.mContext, R.string.gallery_invalid_video_file);
            return;
        }
        // While the item is still loading, the tap is dropped without a message.
        if (info.isLoading()) {
            return;
        }
        EventBus.getDefault().post(new BrowseEvent(info));
        OnEvent.onEventWithArgs(LayoutAdapter.mContext, "gallery_item_click", "type", "expand");
    }
}
