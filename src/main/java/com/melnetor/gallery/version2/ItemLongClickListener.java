/*
 * A long press switches the adapter's mode through changeMode and adds the item to the edit list
 * if it is not there. It then posts a ModeEvent carrying the new mode and whether the edit list is
 * empty.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.widget.PhotoView;

import org.greenrobot.eventbus.EventBus;

class ItemLongClickListener implements View.OnLongClickListener {
    final LayoutAdapter adapter;
    final PhotoView view;
    final PhotoInfo info;

    ItemLongClickListener(LayoutAdapter layoutAdapter, PhotoView photoView, PhotoInfo photoInfo){
        this.adapter = layoutAdapter;
        this.view = photoView;
        this.info = photoInfo;
    }

    @Override
    public boolean onLongClick(View v) {
        // onLongClick returns false, so the event is not consumed and a click could still be
        // delivered when the press ends; with the click listener cleared, that click does nothing.
        view.setOnClickListener(null);

        adapter.changeMode();
        if (!adapter.containsInEditList(info)) {
            adapter.addIntoEditList(info);
        }

        EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(),
                adapter.getEditList() != null && adapter.getEditList().isEmpty()));
        return false;
    }
}
