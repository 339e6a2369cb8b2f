/*
 * Handles a long press on a photo. It switches the adapter's mode and adds the photo to the edit
 * list if it is absent. It then posts a ModeEvent carrying whether the adapter is now in normal
 * mode and whether the edit list is empty.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.widget.PhotoView;

import org.greenrobot.eventbus.EventBus;

class PhotoLongClickListener implements View.OnLongClickListener {

    final PhotoInfo photoInfo;
    final PhotoView photoView;

    final LayoutAdapterEx adapter;

    PhotoLongClickListener(LayoutAdapterEx adapter, PhotoView photoView, PhotoInfo photoInfo) {
        this.adapter = adapter;
        this.photoView = photoView;
        this.photoInfo = photoInfo;
    }

    @Override
    public boolean onLongClick(View v) {
        // Removing the click listener before returning false stops the touch that follows from
        // also running a click on this tile.
        photoView.setOnClickListener(null);
        adapter.changeMode();

        if (!adapter.containsInEditList(photoInfo))
        {
            adapter.addIntoEditList(photoInfo);
        }
        EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(), (adapter.getEditList() != null) && (adapter.getEditList().isEmpty())));
        return false;
    }
}
